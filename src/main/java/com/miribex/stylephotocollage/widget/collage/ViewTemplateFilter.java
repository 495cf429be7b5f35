package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The template editor's filter panel slot: the editor disposes of it with its other panels, and
 * nothing in the editor opens it.
 */
public class ViewTemplateFilter extends FrameLayout {

    public ViewTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispose() {
        removeAllViews();
    }
}
