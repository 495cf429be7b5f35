/*
 * Keeps a colour array and an orientation (top to bottom unless set), and builds a gradient
 * drawable from them when asked.
 */
package gradientbg;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBRes;

/** A two-colour gradient background. */
public class GradientBgRes extends WBRes {

    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    /** A new drawable of the gradient each time. */
    public GradientDrawable getGradientDrawable() {
        // Until setColors is called, colors is null and is passed on as null.
        return new GradientDrawable(orientation, colors);
    }
}
