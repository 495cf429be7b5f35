package font;

import android.content.Context;
import android.graphics.Typeface;

/** One font of the text tool. */
public class FontItem {

    private final Typeface typeface;

    public FontItem(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface(Context context) {
        return typeface;
    }
}
