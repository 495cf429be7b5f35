/*
 * Holds a two-colour gradient, white to black from top to bottom until the setters change it, and
 * builds a new GradientDrawable from it on each request; the setters only store values, so a
 * change shows in drawables made afterwards, not in ones already handed out.
 */
package com.miribex.libsquare.res.gradient;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBRes;

/** A gradient background: its colours and direction. */
public class GradientRes extends WBRes {

    private int[] colors = {0xffffffff, 0xff000000};
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    /** A new drawable of the gradient. */
    public GradientDrawable getGradient() {
        return new GradientDrawable(orientation, colors);
    }

    public GradientDrawable getGradientDrawable() {
        return getGradient();
    }
}
