package font;

import android.graphics.Typeface;

import java.util.List;

import textfont.FontRegistry;

/** The typefaces the scrapbook's text tool offers: the text tools' FontRegistry. */
public class FontCache extends FontRegistry {

    public static void setTypefaces(List<Typeface> list) {
        register(list);
    }

    public static List<Typeface> getTypefaces() {
        return getFonts();
    }
}
