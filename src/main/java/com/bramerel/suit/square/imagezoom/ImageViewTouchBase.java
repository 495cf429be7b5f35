/*
 * Draws its own bitmap through a matrix rebuilt from plain fields on every draw, instead of
 * through ImageView's drawable. The setters only change a field (zoom factor, angle, mirror and
 * flip flags, pan offset, fill flag, shadow radius) and invalidate. getImageViewMatrix combines
 * these fields, and onDraw paints an optional blurred shadow along the transformed outline before
 * the bitmap. While scaling is enabled, touch moves add to the pan.
 */
package com.bramerel.suit.square.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The square's photo: fitted inside the view (or filling it), then zoomed, turned by quarter turns,
 * mirrored or flipped and dragged by the user; an optional soft shadow under it.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private boolean fill;
    /**
     * Multiplies the fit scale; zoom calls compound, so 1.1 and then 1.1 gives 1.21.
     */
    private float zoom = 1f;
    /**
     * Kept in 0..359 degrees by rotate.
     */
    private int rotation;
    private boolean mirror;
    private boolean flip;
    /**
     * Offset in pixels of the photo's centre from the view's centre, built up by drag moves.
     */
    private float panX;
    private float panY;
    /**
     * Blur radius in dp; 0 or less draws no shadow.
     */
    private int shadow;
    private boolean scaleEnabled;
    /**
     * Touch point of the previous event, used to get each move's delta.
     */
    private float lastX;
    private float lastY;

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** FIT_TO_SCREEN fits the photo again, dropping the user's drag. */
    public void setDisplayType(DisplayType type) {
        displayType = type;
        if (type == DisplayType.FIT_TO_SCREEN) {
            panX = 0;
            panY = 0;
        }
        invalidate();
    }

    /** true: the photo covers the view; false: it fits inside it. */
    public void setFill(boolean fill) {
        this.fill = fill;
        invalidate();
    }

    public void zoom(float factor) {
        zoom *= factor;
        invalidate();
    }

    public void rotate(int degrees) {
        // The double modulo keeps negative turns in range: 0 plus -90 gives -90 % 360 = -90, then
        // +360 and % 360 give 270.
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        invalidate();
    }

    public void mirror() {
        mirror = !mirror;
        invalidate();
    }

    public void flip() {
        flip = !flip;
        invalidate();
    }

    /** Back to the plain fitted photo. */
    public void resetTransform() {
        zoom = 1f;
        rotation = 0;
        mirror = false;
        flip = false;
        panX = 0;
        panY = 0;
        invalidate();
    }

    public void setShadow(int radiusDp) {
        shadow = radiusDp;
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Where the photo is drawn in this view. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix();
        if (bitmap == null || getWidth() == 0) {
            return m;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // When the angle is not a multiple of 180, the fit uses swapped width and height, matching
        // a quarter turn.
        boolean turned = rotation % 180 != 0;
        float w = turned ? bh : bw, h = turned ? bw : bh;
        // Fill takes the larger ratio so the photo covers the view, and fit takes the smaller so
        // it lies inside: a 1000x500 bitmap in a 500x500 view gives 0.5 to fit and 1.0 to fill.
        float s = fill ? Math.max(getWidth() / w, getHeight() / h) : Math.min(getWidth() / w, getHeight() / h);
        // The order matters: centre the bitmap on the origin, mirror or flip, rotate about that
        // centre, scale, then move to the view's centre plus the pan. In another order the turn or
        // the scale would pivot on a corner.
        m.postTranslate(-bw / 2, -bh / 2);
        m.postScale(mirror ? -1 : 1, flip ? -1 : 1);
        m.postRotate(rotation);
        m.postScale(s * zoom, s * zoom);
        m.postTranslate(getWidth() / 2f + panX, getHeight() / 2f + panY);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix m = getImageViewMatrix();
        if (shadow > 0) {
            // The dp radius is turned into pixels; it sets both the blur size and the shadow's
            // shift, half the radius down and to the right.
            float r = shadow * getResources().getDisplayMetrics().density;
            // The bitmap's four corners, mapped through the same matrix, give the shadow the
            // photo's turned and zoomed outline.
            float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            m.mapPoints(pts);
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            for (int i = 2; i < 8; i += 2) {
                path.lineTo(pts[i], pts[i + 1]);
            }
            path.close();
            path.offset(r / 2, r / 2);
            shadowPaint.setColor(0xaa000000);
            // A new mask filter is built on every draw from the current radius.
            shadowPaint.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(path, shadowPaint);
        }
        canvas.drawBitmap(bitmap, m, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch go on to the parent.
        if (!scaleEnabled) {
            return false;
        }
        // Only MOVE changes the pan; DOWN just records the start point below, so the first move
        // gets a correct delta.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
