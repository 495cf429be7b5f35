/*
 * Turns presses on list rows into drags driven entirely by a DragItemListener. On a down event,
 * startDrag runs from either touch entry point: it asks canDrag, snapshots the row and records its
 * adapter position. Move events then offer each new row under the finger to onExchange and report
 * the offset. Up or cancel reports the drop and clears the state. fromPosition doubles as the flag
 * that a drag is running, so without one every event goes to the normal ListView handling.
 */
package com.bramerel.suit.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place: a press where the listener's canDrag allows
 * starts a drag, each row crossed is offered to onExchange, the release ends it.
 */
public class DragListView extends ListView {

    /** Hears a drag; the defaults do nothing and allow none. */
    public static class DragItemListener {
        /**
         * Receives the row snapshot taken in startDrag, which is null when the row had no width or
         * height yet.
         */
        public Bitmap afterDrawingCache(View itemView, Bitmap bitmap) {
            return bitmap;
        }

        public void beforeDrawingCache(View itemView) {
        }

        /**
         * Decides per press whether a drag starts; x and y are in list coordinates, not row
         * coordinates.
         */
        public boolean canDrag(View itemView, int x, int y) {
            return false;
        }

        /**
         * Returning true moves the drag's current position to the new row; false keeps it, so the
         * same row is offered again on the next move.
         */
        public boolean onExchange(int from, int to) {
            return false;
        }

        public void onRelease() {
        }

        public void onDrop(int from, int to, View dragView, View dragSort) {
        }

        public void onDragMove(int from, View dragView, int to, int offsetX, int offsetY) {
        }
    }

    private DragItemListener dragItemListener;
    /**
     * Adapter position where the drag began; INVALID_POSITION means no drag is running.
     */
    private int fromPosition = INVALID_POSITION;
    /**
     * Position the dragged row now occupies, advanced only when onExchange accepts.
     */
    private int currentPosition = INVALID_POSITION;
    /**
     * Y of the press that began the drag, the base for the vertical offset sent to onDragMove.
     */
    private int downY;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragItemListener(DragItemListener listener) {
        dragItemListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the down event here sends the rest of the gesture to onTouchEvent instead of to
        // the child rows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        // A down that reaches this method directly, with no drag begun, gets the same chance to
        // start one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && fromPosition == INVALID_POSITION) {
            startDrag(x, y);
        }
        if (fromPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition(x, y);
                // Skips moves over a gap between rows or within the current row; e.g. dragging row
                // 2 over row 3 calls onExchange(2, 3), and on true row 3 becomes current, so the
                // next row is offered as an exchange with 3.
                if (to != INVALID_POSITION && to != currentPosition && dragItemListener.onExchange(currentPosition, to)) {
                    currentPosition = to;
                    invalidateViews();
                }
                // Runs on every move, exchange or not; the offset is y minus downY, e.g. a press
                // at 200 and the finger at 260 give 60, and the x offset is always 0.
                dragItemListener.onDragMove(fromPosition, null, currentPosition, 0, y - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are handled alike: the drop reports the start and the last
                // accepted position, then release, then the reset lets later events fall back to
                // ListView.
                dragItemListener.onDrop(fromPosition, currentPosition, null, null);
                dragItemListener.onRelease();
                fromPosition = currentPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (dragItemListener == null || position == INVALID_POSITION) {
            return false;
        }
        // pointToPosition gives an adapter position while children are indexed from the first
        // visible row, hence the subtraction.
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null || !dragItemListener.canDrag(item, x, y)) {
            return false;
        }
        dragItemListener.beforeDrawingCache(item);
        Bitmap image = null;
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured row yields a null
        // snapshot.
        if (item.getWidth() > 0 && item.getHeight() > 0) {
            image = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            item.draw(new Canvas(image));
        }
        dragItemListener.afterDrawingCache(item, image);
        fromPosition = currentPosition = position;
        downY = y;
        return true;
    }
}
