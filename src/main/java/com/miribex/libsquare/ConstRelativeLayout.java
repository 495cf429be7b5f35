package com.miribex.libsquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The editors' root: a RelativeLayout that can lay one child out again in its place at once. */
public class ConstRelativeLayout extends RelativeLayout {

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measures the child again at its current size and lays it out where it stands. */
    public void cleanLayout(View child) {
        if (child == null || child.getWidth() == 0) {
            return;
        }
        child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
        child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    /** cleanLayout under the name the scrapbook editor calls. */
    public void cleanLayoutState(View child) {
        cleanLayout(child);
    }

    /** cleanLayout under the name the collage editor calls. */
    public void clearLayoutState(View child) {
        cleanLayout(child);
    }
}
