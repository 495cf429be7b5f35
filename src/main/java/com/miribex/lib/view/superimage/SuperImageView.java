package com.miribex.lib.view.superimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A photo in a cell: it fills the cell (centre crop), can be panned with one finger and zoomed
 * with two, and shows only where its shape image is opaque (or, for an outer shape, where it is
 * transparent). drawForShapeImage draws the same picture into any rectangle of another canvas.
 */
public class SuperImageView extends View {

    private static final float MAX_ZOOM = 4f;

    private Bitmap image;
    private Bitmap shape;
    private boolean shapeOuter;
    private boolean scrollable;
    private boolean touching;
    private int touchingColor = 0xFF00C800;
    private OnSuperImageViewTouchedListener listener;

    /** Zoom over the centre-crop scale, and the image's offset in view pixels. */
    private float zoom = 1f;
    private float offsetX, offsetY;
    private float lastX, lastY, lastSpan;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint();

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewTouchedListener(OnSuperImageViewTouchedListener listener) {
        this.listener = listener;
    }

    public void setImageScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Shows a photo (null clears it) filling the cell. */
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        zoom = 1f;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /** The mask the photo is clipped by (null shows the whole cell). */
    public void setShapeImage(Bitmap shape, boolean isOuter) {
        this.shape = shape;
        this.shapeOuter = isOuter;
        invalidate();
    }

    public void setTouchingColor(int color) {
        touchingColor = color;
        invalidate();
    }

    public void setTouchingState(boolean touching) {
        this.touching = touching;
        invalidate();
    }

    private int cellWidth() {
        return getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
    }

    private int cellHeight() {
        return getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
    }

    /** The image's matrix in cell pixels: centre crop, then the zoom and the pan. */
    private Matrix imageMatrix(int w, int h) {
        float base = Math.max((float) w / image.getWidth(), (float) h / image.getHeight());
        float s = base * zoom;
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((w - image.getWidth() * s) / 2f + offsetX, (h - image.getHeight() * s) / 2f + offsetY);
        return m;
    }

    /** Keeps the cell covered: the offset stays within the part of the image outside the cell. */
    private void clampOffset(int w, int h) {
        float base = Math.max((float) w / image.getWidth(), (float) h / image.getHeight());
        float maxX = Math.max(0, (image.getWidth() * base * zoom - w) / 2f);
        float maxY = Math.max(0, (image.getHeight() * base * zoom - h) / 2f);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
    }

    /** Draws the masked photo on a canvas whose unit square is the cell of w x h. */
    private void drawCell(Canvas canvas, int w, int h) {
        if (image == null || image.isRecycled() || w <= 0 || h <= 0) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, w, h, null);
        canvas.drawBitmap(image, imageMatrix(w, h), paint);
        if (shape != null && !shape.isRecycled()) {
            maskPaint.setXfermode(new PorterDuffXfermode(shapeOuter ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(shape, null, new RectF(0, 0, w, h), maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCell(canvas, getWidth(), getHeight());
        if (touching) {
            framePaint.setColor(touchingColor);
            framePaint.setStrokeWidth(Math.max(2f, getWidth() / 60f));
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }

    /** Draws the photo as the cell shows it, scaled into rc of the canvas. */
    public void drawForShapeImage(Canvas canvas, Rect rc) {
        int w = cellWidth();
        int h = cellHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int save = canvas.save();
        canvas.translate(rc.left, rc.top);
        canvas.scale((float) rc.width() / w, (float) rc.height() / h);
        drawCell(canvas, w, h);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                touching = true;
                invalidate();
                if (listener != null) {
                    listener.onTouching(true, this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                lastSpan = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrollable || image == null) {
                    return true;
                }
                if (event.getPointerCount() > 1) {
                    float s = span(event);
                    if (lastSpan > 0) {
                        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * s / lastSpan));
                    }
                    lastSpan = s;
                } else {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                clampOffset(cellWidth(), cellHeight());
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
