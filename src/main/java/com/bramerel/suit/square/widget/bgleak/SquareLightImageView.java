/*
 * Draws one bitmap stretched over the whole view, using a lazily created Paint whose alpha, color
 * filter and transfer mode callers can change at runtime. The bitmap is held in a field, not in
 * ImageView's drawable. onDraw does not call the superclass, so only this bitmap is painted.
 * setImageBitmap recycles the old bitmap when a different one replaces it, so the view takes
 * ownership of each bitmap handed to it. recycleBitmap frees the current bitmap. Each setter
 * invalidates the view, so the change appears on the next draw.
 */
package com.bramerel.suit.square.widget.bgleak;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import leak.ColorFilterFactory;

public class SquareLightImageView extends ImageView {
    Bitmap bitmap;
    Paint paint;
    PorterDuffXfermode xfermode;

    /**
     * Paint alpha uses the range 0–255. The Paint itself holds the applied value; this field only
     * records the last one set.
     */
    int alpha = 255;
    /**
     * Passed to ColorFilterFactory.create, which decides what the number means.
     */
    int colorFilterValue = 0;
    /**
     * Set on the canvas at every draw. It clears no flags and adds anti-aliasing and bitmap
     * filtering, so a scaled bitmap is drawn smoothed.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SquareLightImageView(Context context) {
        super(context);
    }


    /**
     * Creates the Paint if it is missing, so the alpha is stored on the same Paint that onDraw
     * later uses. onDraw builds a new Paint only when none exists.
     */
    public void setPaintAlpha(int alpha) {
        this.alpha = alpha;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setPaintColorFilter(int colorFilter) {
        this.colorFilterValue = colorFilter;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        // A fresh filter replaces the previous one on every call, so filters do not stack.
        ColorFilter cf = ColorFilterFactory.create(colorFilter);
        paint.setColorFilter(cf);
        invalidate();
    }


    /**
     * After this call onDraw draws nothing until a new bitmap is set. Callers must not use the
     * recycled bitmap.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        canvas.setDrawFilter(drawFilter);
        // Skipped until layout has given the view a nonzero size and a bitmap exists.
        if (getWidth() > 0 && getHeight() > 0 && bitmap != null) {
            // A null source rect means the whole bitmap. It is stretched to the view without
            // keeping its aspect ratio: a 200x100 bitmap in a 300x300 view is drawn 300x300.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The old bitmap is recycled only when a different one replaces it. Passing the same
        // bitmap again keeps it alive, and passing null recycles the old one and leaves nothing to
        // draw.
        if (this.bitmap != bitmap) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The transfer mode decides how the bitmap's pixels combine with what is already on the canvas
     * when onDraw draws.
     */
    public void setPaintXfermode(PorterDuffXfermode mode) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        this.xfermode = mode;
        paint.setXfermode(xfermode);
        invalidate();
    }

    public SquareLightImageView(Context context, AttributeSet attrs) {
        // Uses defStyle 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public SquareLightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * Returns null until a setter or onDraw has created the Paint.
     */
    public Paint getLeakPaint() {
        return paint;
    }
}
