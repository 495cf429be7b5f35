/*
 * Offers four built-in system typefaces by index, wrapping each in a new FontItem on every call;
 * the context is ignored.
 */
package typefaces;

import android.content.Context;
import android.graphics.Typeface;

import font.FontItem;

/** The fonts of the text tool: the system's families. */
public class TypefaceList {

    private static final Typeface[] FACES = {Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

    public TypefaceList(Context context) {
    }

    public int getCount() {
        return FACES.length;
    }

    /**
     * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public FontItem get(int index) {
        return new FontItem(FACES[index]);
    }
}
