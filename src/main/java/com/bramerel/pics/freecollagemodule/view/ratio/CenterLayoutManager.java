/*
 * Scrolls a list so the chosen item ends up centred. smoothScrollToPosition hands each request to
 * a CenterSmoothScroller. Its offset rule lines up the centre of the view with the centre of the
 * box, and its speed is scaled by the gap between the shared static currentPosition and
 * targetPosition fields.
 */
package com.bramerel.pics.freecollagemodule.view.ratio;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * These fields are shared by every instance and every scroller. Only their difference is used,
     * in calculateSpeedPerPixel.
     */
    static int currentPosition;
    static int targetPosition;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        private static float SPEED_FACTOR = 1f;

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Offset that moves the view's center onto the center of the box.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: a box of 0..1000 and a view of 100..300 give 500 − 200 = 300, moving the
            // view 300 px toward the end. snapPreference is ignored, and integer division drops
            // half pixels.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return super.calculateTimeForScrolling(dx);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // A gap of 4 divides the time per pixel by 4, so far jumps finish four times sooner. A
            // gap of 0 is clamped to 1, so the division never reaches zero.
            return SPEED_FACTOR / Math.max(1, Math.abs(currentPosition - targetPosition)) / displayMetrics.densityDpi;
        }
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
