package bgres;

import android.graphics.drawable.GradientDrawable;

/** The scrapbook's gradient background: bg.GradientBgRes under the names its panel calls. */
public class GradientBgRes extends bg.GradientBgRes {

    public GradientBgRes(String name, GradientDrawable.Orientation orientation, int... colors) {
        super(name, orientation, colors);
    }

    /** A new drawable on each call (the caller sets its bounds and corners). */
    public GradientDrawable getGradientDrawable() {
        return toDrawable();
    }

    public GradientDrawable getGradient() {
        return toDrawable();
    }
}
