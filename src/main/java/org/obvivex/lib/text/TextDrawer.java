package org.obvivex.lib.text;

import android.content.Context;
import android.graphics.Typeface;

/** A text to put on the picture and how it is drawn: setTypeface, setTextSize (in sp), setShadowAlpha (shadow opacity in percent). */
public class TextDrawer {

    private final String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int textSize = 14;
    private int shadowAlpha;

    public TextDrawer(Context context, String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setShadowAlpha(int percent) {
        shadowAlpha = percent;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }
}
