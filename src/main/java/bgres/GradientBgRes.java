package bgres;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBRes;

/** A two-colour gradient background. */
public class GradientBgRes extends WBRes {
    private int startColor;
    private int endColor;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public void setColors(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.orientation = orientation;
    }

    /** A new drawable on each call (the caller sets its bounds and corners). */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    public GradientDrawable getGradient() {
        return getGradientDrawable();
    }
}
