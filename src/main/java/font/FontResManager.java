package font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/** The text tool's fonts: the system's typefaces. */
public class FontResManager {
    private final List<FontRes> fonts = new ArrayList<>();

    public FontResManager(Context context) {
        fonts.add(new FontRes("Sans", Typeface.SANS_SERIF));
        fonts.add(new FontRes("Bold", Typeface.DEFAULT_BOLD));
        fonts.add(new FontRes("Serif", Typeface.SERIF));
        fonts.add(new FontRes("Mono", Typeface.MONOSPACE));
        fonts.add(new FontRes("Italic", Typeface.create(Typeface.SERIF, Typeface.ITALIC)));
    }

    public int getCount() {
        return fonts.size();
    }

    public FontRes getRes(int index) {
        return fonts.get(index);
    }
}
