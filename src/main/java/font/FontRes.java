package font;

import android.graphics.Typeface;

/** One font of the scrapbook's text tool: the text tools' FontItem. */
public class FontRes extends FontItem {

    public FontRes(Typeface typeface) {
        super(typeface);
    }
}
