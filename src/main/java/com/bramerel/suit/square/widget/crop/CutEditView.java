/*
 * Shows a bitmap fitted and centred in an inner CropArea view, with a crop box over it and a row
 * of Cancel and OK buttons below. setCropBitmap stores the bitmap and empties the box; the next
 * fit() computes the image rectangle and, while the box is empty, places the box 10% in from each
 * side. fit() runs on draw, on touch and on crop. OK maps the box from view pixels to bitmap
 * pixels, clamps it, writes a JPEG and reports the file's Uri, or null if anything throws. Cancel,
 * the back key and OK do nothing visible while no listener is set.
 */
package com.bramerel.suit.square.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import util.DensityUtil;

/**
 * The crop tool: the photo with a crop box the user drags (inside) or sizes (near its lower right
 * corner). OK writes the cropped part to square_cache/crop.jpg and reports that file's Uri; Cancel
 * and back report onCancel.
 */
public class CutEditView extends FrameLayout {

    public interface OnCutViewListener {
        void onCancel();

        void onCropFinish(Uri path);
    }

    private final CropArea area;
    private OnCutViewListener listener;
    private Bitmap bitmap;

    public CutEditView(Context context) {
        super(context);
        // Being clickable, the frame consumes taps that miss its children, so they do not reach
        // views behind it.
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        area = new CropArea(context);
        int bar = DensityUtil.dip2px(context, 56);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the crop area above the 56dp button row, so fit() centres the
        // photo only in the space the buttons leave free.
        lp.bottomMargin = bar;
        addView(area, lp);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "Cancel", v -> {
            if (listener != null) {
                listener.onCancel();
            }
        }), new LinearLayout.LayoutParams(0, bar, 1));
        buttons.addView(button(context, "OK", v -> crop()), new LinearLayout.LayoutParams(0, bar, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));
    }

    private static TextView button(Context context, String text, OnClickListener click) {
        TextView b = new TextView(context);
        b.setText(text);
        // The label doubles as the tag, so a button can be found with findViewWithTag using its
        // text.
        b.setTag(text);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(Color.WHITE);
        b.setOnClickListener(click);
        return b;
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Emptying the box makes the next fit() place a fresh box around the new photo instead of
        // keeping the old coordinates.
        area.reset();
    }

    public void setOnCutViewListener(OnCutViewListener listener) {
        this.listener = listener;
    }

    /** The crop box in the photo's pixels. */
    private RectF getCropRect() {
        return area.toBitmap(area.box);
    }

    private void crop() {
        // Without a bitmap there is nothing to cut, and without a listener there is no one to
        // report to, so nothing is written.
        if (bitmap == null || listener == null) {
            return;
        }
        RectF r = getCropRect();
        // Rounding can push the box a fraction outside the bitmap; for example, left -0.4 rounds
        // to 0. The width is then cut to what remains: with x 900 on a 1000px-wide bitmap and a
        // box 200 wide, w becomes 100.
        int x = Math.max(0, Math.round(r.left)), y = Math.max(0, Math.round(r.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(r.width()));
        int h = Math.min(bitmap.getHeight() - y, Math.round(r.height()));
        File dir = new File(getContext().getExternalFilesDir(null), "square_cache");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream throws
        // and the catch reports null.
        dir.mkdirs();
        File file = new File(dir, "crop.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Math.max(1, …) keeps createBitmap from being asked for a zero-sized region.
            // createBitmap can hand back the source itself when the region is the whole bitmap,
            // which is why the source is excluded from recycle.
            Bitmap part = Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
            part.compress(Bitmap.CompressFormat.JPEG, 95, out);
            if (part != bitmap) {
                part.recycle();
            }
        } catch (Exception e) {
            // Every failure, whether opening the file, cutting or compressing, ends here with a
            // null Uri instead of a thrown exception.
            listener.onCropFinish(null);
            return;
        }
        // The Uri is reported only after try-with-resources has closed the stream, so the JPEG is
        // complete when the listener reads it.
        listener.onCropFinish(Uri.fromFile(file));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancel();
            }
            // Back is consumed even without a listener, so it never falls through to the default
            // handling while this view has focus.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the photo rectangle (image) and the crop box (box), both in this view's pixels. box is
     * package-visible so the outer class can map it to bitmap pixels.
     */
    private class CropArea extends View {
        final RectF box = new RectF();
        private final RectF image = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX, lastY;
        /**
         * sizing is decided once on ACTION_DOWN and applies to every move of that gesture.
         */
        private boolean sizing;

        CropArea(Context context) {
            super(context);
        }

        void reset() {
            box.setEmpty();
            invalidate();
        }

        private void fit() {
            // Before layout the width is 0, so image keeps its previous value.
            if (bitmap == null || getWidth() == 0) {
                return;
            }
            // The scale fits the whole bitmap inside the view. For example, a 1080×1600 view and a
            // 2000×1000 bitmap give s = min(0.54, 1.6) = 0.54, so the image is 1080×540 with its
            // top at (1600 − 540) / 2 = 530.
            float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
            image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            // The box is seeded only when it is empty, so the user's moves survive every later
            // redraw and touch.
            if (box.isEmpty()) {
                box.set(image);
                box.inset(image.width() * 0.1f, image.height() * 0.1f);
            }
        }

        RectF toBitmap(RectF r) {
            fit();
            // This is the inverse of fit's scale; one factor serves both axes because fit scales
            // uniformly. With image.width 1080 and a bitmap 2000 wide, s ≈ 1.852, so a box edge
            // 108px right of image.left maps to bitmap x 200.
            float s = bitmap.getWidth() / image.width();
            return new RectF((r.left - image.left) * s, (r.top - image.top) * s, (r.right - image.left) * s, (r.bottom - image.top) * s);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A recycled bitmap cannot be drawn, so the view stays blank.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            fit();
            canvas.drawBitmap(bitmap, null, image, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four strips dim the photo outside the box: one above, one below, and a left and a
            // right strip limited to the box's height so no area is darkened twice.
            canvas.drawRect(image.left, image.top, image.right, box.top, paint);
            canvas.drawRect(image.left, box.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, box.top, box.left, box.bottom, paint);
            canvas.drawRect(box.right, box.top, image.right, box.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(box, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            fit();
            float x = e.getX(), y = e.getY();
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                float grab = DensityUtil.dip2px(getContext(), 24);
                // A touch within 24dp of the lower-right corner on both axes resizes the box; any
                // other touch moves it.
                sizing = Math.abs(x - box.right) < grab && Math.abs(y - box.bottom) < grab;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = x - lastX, dy = y - lastY;
                if (sizing) {
                    // The right and bottom edges stay at least 20px from the opposite edges and
                    // never pass the photo's edge.
                    box.right = Math.min(image.right, Math.max(box.left + 20, box.right + dx));
                    box.bottom = Math.min(image.bottom, Math.max(box.top + 20, box.bottom + dy));
                } else {
                    // The move is clamped so the box stays inside the photo. For example, with
                    // image.left 0, box.left 30 and dx -50, max(-30, …) limits the move to -30.
                    dx = Math.max(image.left - box.left, Math.min(image.right - box.right, dx));
                    dy = Math.max(image.top - box.top, Math.min(image.bottom - box.bottom, dy));
                    box.offset(dx, dy);
                }
                invalidate();
            }
            // The last position is stored on every event, including ACTION_DOWN, so the first move
            // measures from the touch-down point.
            lastX = x;
            lastY = y;
            // Returning true claims the gesture, so the move events that follow keep arriving
            // here.
            return true;
        }
    }
}
