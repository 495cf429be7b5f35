/*
 * Linear layout manager whose smooth scroll brings the target item to the centre of the
 * RecyclerView. Its speed depends on how many items the scroll covers. smoothScrollToCenter stores
 * the start and target positions in static fields that CenterSmoothScroller reads, so all
 * instances share them. A plain smoothScrollToPosition reuses whatever values were stored last.
 */
package com.bramerel.suit.collage.widget.scale;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Static, so a call on any instance changes the speed for every later scroll.
     */
    static int startPosition;
    static int targetPosition;
    public void smoothScrollToCenter(RecyclerView recyclerView, RecyclerView.State state, int startPosition, int position) {
        CenterLayoutManager.startPosition = startPosition;
        CenterLayoutManager.targetPosition = position;
        smoothScrollToPosition(recyclerView, state, position);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        private static float speedScale = 1.0f;
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Time per pixel is 1 divided by the item distance and by densityDpi; for example
            // start 2, target 7 at 480 dpi gives 1/5/480, about 0.000417, five times faster than a
            // one-item move. A distance of 0 is clamped to 1.
            float speed = speedScale / Math.max(1, Math.abs(targetPosition - startPosition)) / displayMetrics.densityDpi;
            return speed;
        }

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Moves the view's centre onto the box's centre and ignores snapPreference; for
            // example box 0..1000 and view 100..300 gives 500 - 200 = 300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            int time = super.calculateTimeForScrolling(dx);
            return time;
        }
    }
}
