/*
 * A RecyclerView GridLayoutManager that wraps child measuring and child layout in try blocks, so
 * an exception in either step is dropped instead of reaching RecyclerView's layout pass.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TryGridLayoutManager extends GridLayoutManager {
    public TryGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TryGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void measureChildWithMargins(View child, int widthSpec, int heightSpec) {
        try {
            // Any exception from super.measureChildWithMargins is caught and dropped, so the caller always returns
            // normally.
            super.measureChildWithMargins(child, widthSpec, heightSpec);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // On a throw the pass stops with only the children added so far; each later layout
            // calls onLayoutChildren again from the start.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {

        }
    }
}
