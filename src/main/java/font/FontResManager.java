package font;

import android.content.Context;

import typefaces.TypefaceList;

/** The scrapbook's text fonts: the system's, as TypefaceList gives them. */
public class FontResManager extends TypefaceList {

    public FontResManager(Context context) {
        super(context);
    }

    public FontRes getRes(int index) {
        return new FontRes(get(index).getTypeface(null));
    }
}
