package font;

import android.content.Context;
import android.graphics.Typeface;

/** One font of the text tool: a system typeface. */
public class FontRes {
    private final String name;
    private final Typeface typeface;

    public FontRes(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface(Context context) {
        return typeface;
    }
}
