/*
 * Holds one static font list for the whole process, and register replaces its contents.
 */
package textfont;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** The fonts the text tools may use. */
public class FontRegistry {

    private static final List<Typeface> fonts = new ArrayList<>();

    public static void register(List<Typeface> list) {
        fonts.clear();
        fonts.addAll(list);
    }

    /**
     * Returns the live list, so a later register changes what earlier callers hold.
     */
    public static List<Typeface> getFonts() {
        return fonts;
    }
}
