package font;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** The typefaces the text tool offers, set by the editor at start. */
public class FontCache {
    private static List<Typeface> typefaces = new ArrayList<>();

    public static void setTypefaces(List<Typeface> list) {
        typefaces = list;
    }

    public static List<Typeface> getTypefaces() {
        return typefaces;
    }
}
