/*
 * Grid variant of the layout manager below; the catch in onLayoutChildren is the only behaviour it
 * adds.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that swallows IndexOutOfBoundsException during layout.
 */

public class WrapContentGridLayoutManager extends GridLayoutManager {


    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Only IndexOutOfBoundsException is caught: its stack trace is printed and the rest of
        // that layout pass is skipped, while any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


    }
}
