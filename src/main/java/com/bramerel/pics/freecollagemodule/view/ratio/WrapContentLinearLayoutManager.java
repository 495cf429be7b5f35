/*
 * A LinearLayoutManager that keeps an index error during child layout from ending the app. The
 * ratio views in this package set it on their lists.
 */
package com.bramerel.pics.freecollagemodule.view.ratio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Swallows IndexOutOfBoundsException thrown while laying out children.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is printed and not rethrown, so the layout pass returns normally
            // instead of propagating the error.
            e.printStackTrace();
        }
    }

    /**
     * This constructor takes XML attributes, from which LinearLayoutManager reads its layout
     * settings.
     */
    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
