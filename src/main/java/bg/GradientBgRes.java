/*
 * Keeps a name, an orientation and a colour array, and builds a new GradientDrawable from them on
 * every toDrawable call, so each caller gets its own drawable.
 */
package bg;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBRes;

/** A gradient background: two colours along an orientation. */
public class GradientBgRes extends WBRes {

    private final int[] colors;
    private final GradientDrawable.Orientation orientation;

    public GradientBgRes(String name, GradientDrawable.Orientation orientation, int... colors) {
        setName(name);
        this.orientation = orientation;
        this.colors = colors;
    }

    public GradientDrawable toDrawable() {
        return new GradientDrawable(orientation, colors);
    }
}
