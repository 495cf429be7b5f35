/*
 * Keeps a stack of bitmap stickers, each placed on the view by its own matrix, and lets the user
 * pick one and drag it. Stickers are drawn in list order, so later ones cover earlier ones, and a
 * press is tested from the end of the list back, so the topmost sticker wins. The selected field
 * ties drawing and touch together: onDraw frames it, each move event shifts it, and the callback
 * hears every press with the hit sticker or null. drawStickers is shared by onDraw and by callers
 * that render the stickers onto a larger canvas.
 */
package org.obvivex.instasticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over a picture: each sticker is a bitmap placed by a matrix. A press on a
 * sticker selects it and a drag moves it; a press elsewhere passes through.
 */
public class StickerCanvasView extends View {

    /** Hears taps on the layer: the sticker touched, or none. */
    public interface StickerCallBack {
        void onStickerTouched(Sticker sticker);
    }

    /** One sticker: its bitmap and where it sits in this view. */
    public static class Sticker {
        public Bitmap bitmap;
        /**
         * Maps bitmap pixel coordinates to view coordinates; it is final, so every placement
         * change edits this matrix in place.
         */
        public final Matrix matrix = new Matrix();
        public final String tag;

        public Sticker(Bitmap bitmap, String tag) {
            this.bitmap = bitmap;
            this.tag = tag;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Maps the point back into bitmap space through the inverse matrix and tests it against
         * the bitmap's bounds, so any scale or translation is handled; a matrix that cannot be
         * inverted, such as one with zero scale, never contains a point. Example: scale 0.5 then
         * translate (100,100) maps (150,120) back to (100,40), which is inside only if the bitmap
         * is at least 101 wide and 41 tall.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return false;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
        }
    }

    /**
     * List order is both draw order and reverse hit-test order.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The sticker framed in onDraw and moved by drags; null when none, and cleared by
     * removeSticker when that sticker goes.
     */
    private Sticker selected;
    private StickerCallBack stickerCallBack;
    /**
     * Pointer position of the last down or move; each move translates by the difference from it.
     */
    private float lastX, lastY;

    public StickerCanvasView(Context context) {
        super(context);
        init();
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(0xffffffff);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        stickerCallBack = callBack;
    }

    /** Puts the bitmap in the middle, a third of the view's width across at most. */
    public Sticker addSticker(Bitmap bitmap, String tag) {
        Sticker sticker = new Sticker(bitmap, tag);
        // Before layout the view's size is 0, so three times the bitmap's size stands in, which
        // yields scale 1 and centers the bitmap in that area. Example: view 900x1200, bitmap
        // 600x200 gives scale min(1, 300/600) = 0.5, a 300x100 sticker, offset (300, 550).
        int w = getWidth() > 0 ? getWidth() : bitmap.getWidth() * 3;
        int h = getHeight() > 0 ? getHeight() : bitmap.getHeight() * 3;
        // Capped at 1 so small bitmaps keep their size; only width limits the scale, so a tall
        // bitmap can still exceed the view's height.
        float scale = Math.min(1f, w / 3f / bitmap.getWidth());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
        return sticker;
    }

    /** Places the sticker by scale, then the point's offset, then the move, and selects it. */
    public void addSticker(Sticker sticker, Matrix move, Matrix point, Matrix scale) {
        // set then postConcat applies the scale first, then point, then move, so the later
        // translations are not scaled.
        sticker.matrix.set(scale);
        sticker.matrix.postConcat(point);
        sticker.matrix.postConcat(move);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /**
     * The live list, not a copy: changes made through it show after refresh() or another
     * invalidate.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        if (selected == sticker) {
            selected = null;
        }
        invalidate();
    }

    /** Drops the selection frame. */
    public void releaseFocus() {
        selected = null;
        invalidate();
    }

    /** Draws the stickers (no selection frame) onto a canvas scale times this view's size. */
    public void drawStickers(Canvas canvas, float scale) {
        for (Sticker s : stickers) {
            // A copy, so the export scale never changes the sticker's placement; postScale also
            // scales the position, so a sticker at (300,550) drawn with scale 2 lands at
            // (600,1100).
            Matrix m = new Matrix(s.matrix);
            m.postScale(scale, scale);
            canvas.drawBitmap(s.bitmap, m, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, 1f);
        if (selected != null) {
            // The bitmap's bounds mapped through the matrix; mapRect gives the axis-aligned box
            // around them.
            RectF r = new RectF(0, 0, selected.bitmap.getWidth(), selected.bitmap.getHeight());
            selected.matrix.mapRect(r);
            canvas.drawRect(r, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first, so a press on empty space drops the selection.
                selected = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        selected = stickers.get(i);
                        break;
                    }
                }
                if (stickerCallBack != null) {
                    stickerCallBack.onStickerTouched(selected);
                }
                invalidate();
                lastX = x;
                lastY = y;
                // Returning false when nothing was hit makes Android send no further events of
                // this gesture here, so the press passes through to the views below.
                return selected != null;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // Translation is added after the matrix, in view space, so the sticker follows
                    // the finger's distance whatever its scale.
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return selected != null;
            // Up, cancel and other actions leave the selection as it is, so the frame stays after
            // the finger lifts.
            default:
                return selected != null;
        }
    }
}
