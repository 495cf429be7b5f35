/*
 * Adapts the base DragListView's callbacks to a simpler DragItemListener and performs the
 * reordering itself. When the base list asks to exchange two rows, canMove decides, the kept
 * StickerOrderAdapter moves the item, and the listener hears of the swap. A drag starts only where
 * isHandleHit returns true.
 */
package com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import dragsort.StickerOrderAdapter;

/**
 * The order screen's list: a row is dragged by its handle (isHandleHit), and each row crossed
 * that canMove allows swaps places with it in the StickerOrderAdapter.
 */
public class DragListView extends com.bramerel.suit.collage.view.DragListView {

    /** Hears a drag; the defaults allow no drag. */
    public static class DragItemListener {
        /**
         * Returning the bitmap unchanged uses the row's drawing cache as the dragged image.
         */
        public Bitmap onDragImage(View draggedView, Bitmap bitmap) {
            return bitmap;
        }

        public void onItemPressed(View pressedView) {
        }

        public boolean isHandleHit(View view, int x, int y) {
            return false;
        }

        public boolean canMove(int position, int destination) {
            return true;
        }

        public void onDragMoved(int originalPosition, View view, int position, int x, int y) {
        }

        public void onItemSwapped(int originalPosition, int position, View originalView, View view) {
        }

        public void onDragFinished() {
        }
    }

    /**
     * Kept separately because onExchange needs the StickerOrderAdapter type to call move.
     */
    private StickerOrderAdapter orderAdapter;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickerOrderAdapter adapter) {
        orderAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDragItemListener(final DragItemListener listener) {
        // Each call replaces the base list's listener with a new wrapper around the given one.
        super.setDragItemListener(new com.bramerel.suit.collage.view.DragListView.DragItemListener() {
            @Override
            public Bitmap afterDrawingCache(View itemView, Bitmap bitmap) {
                return listener.onDragImage(itemView, bitmap);
            }

            @Override
            public void beforeDrawingCache(View itemView) {
                listener.onItemPressed(itemView);
            }

            @Override
            public boolean canDrag(View itemView, int x, int y) {
                return listener.isHandleHit(itemView, x, y);
            }

            @Override
            public boolean onExchange(int from, int to) {
                // Returning false leaves the rows in place, which happens before setAdapter or
                // when canMove refuses.
                if (orderAdapter == null || !listener.canMove(from, to)) {
                    return false;
                }
                orderAdapter.move(from, to);
                // Views are passed as null, so onItemSwapped overrides must rely only on the two
                // positions.
                listener.onItemSwapped(from, to, null, null);
                return true;
            }

            @Override
            public void onDragMove(int from, View dragView, int to, int offsetX, int offsetY) {
                listener.onDragMoved(from, dragView, to, offsetX, offsetY);
            }

            @Override
            public void onRelease() {
                listener.onDragFinished();
            }
        });
    }
}
