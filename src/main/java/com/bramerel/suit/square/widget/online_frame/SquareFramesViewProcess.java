/*
 * Draws the chosen frame over a view of size width by height; both values are public fields set
 * from outside. setFrameRes either prepares a scaled bitmap for IMAGE frames or leaves it null, in
 * which case onDraw renders the pieces through FrameDrawer on every draw. lastRes is the resource
 * that onDraw and getBitmap actually draw. The hue, alpha and size setters store progress values
 * and redraw, and getBitmap renders the same frame with those values into an off-screen bitmap.
 */
package com.bramerel.suit.square.widget.online_frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import drawer.FrameDrawer;

import org.obvivex.sysresource.resource.WBRes;

import imageutil.BitmapScaleUtil;

import filters.ColorFilterUtil;

public class SquareFramesViewProcess extends View {

    /**
     * Holds either the scaled IMAGE frame or a rendering cached by getBitmap; in both cases this
     * view recycles it when it is replaced or released.
     */
    private Bitmap bitmap = null;
    private boolean needsRedraw = false;
    private Context context;
    Matrix matrix = new Matrix();

    /**
     * The defaults 50, 80 and 100 mean no hue shift, a 0.8 size factor and full opacity;
     * resetAdjustments restores them.
     */
    private int hue = 50;
    private int sizeProgress = 80;
    private boolean sizeChanged = false;
    private int alphaProgress = 100;
    public SquareFramesViewProcess(Context context) {
        super(context);
        this.context = context;
    }


    private SquareFrameRes currentRes;

    /**
     * width must be set before this call, because an IMAGE frame is scaled to it here. The source
     * bitmap is recycled only when scaling produced a new object, so the scaled result is what is
     * kept.
     */
    public void setFrameRes(SquareFrameRes currentRes) {
        this.currentRes = currentRes;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        lastRes = null;
        // A null resource also leaves lastRes null, so onDraw draws nothing.
        if (this.currentRes == null) {
            invalidate();
            return;
        }
        lastRes = currentRes;
        if (currentRes.getFrameType() != null
                && currentRes.getFrameType() == SquareFrameRes.SquareFrameType.IMAGE) {
            Bitmap orgbitmap = currentRes.getLocalImageBitmap();
            bitmap = BitmapScaleUtil.scale(orgbitmap, width);
            if (orgbitmap != bitmap) {
                if (!orgbitmap.isRecycled()) {
                    orgbitmap.recycle();
                }
            }
        }
        needsRedraw = true;
        invalidate();
    }

    public int width, height;

    /**
     * Clears currentRes but leaves lastRes, so getBitmap can still render that frame afresh.
     */
    public void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        currentRes = null;
    }

    public SquareFramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void resetAdjustments() {
        hue = 50;
        sizeProgress = 80;
        alphaProgress = 100;
        sizeChanged = false;
        invalidate();
    }

    public SquareFrameRes getCurrentRes() {
        return currentRes;
    }

    /**
     * Returns the cached bitmap while it is live. Otherwise it renders lastRes at width by height
     * with the current adjustments and keeps the result, so later adjustments do not change what
     * this returns until setFrameRes or releaseBitmap drops it. Bitmap.createBitmap throws if
     * width or height is 0.
     */
    public Bitmap getBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        if (lastRes != null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(bitmap);

            Paint paint = new Paint();
            // Progress is turned into paint values like this: alpha 50 gives 50*255/100 = 127 in
            // integer math; hue 0, 50 and 100 give shifts of -180, 0 and 180 degrees; size 80
            // gives a factor of 0.8.
            paint.setAlpha(alphaProgress * 255 / 100);
            paint.setColorFilter(ColorFilterUtil.adjustHue((hue - 50) * 1.0f / 50 * 180));
            FrameDrawer.drawFrame(context, width, height, lastRes, cacheCanvas, paint, sizeProgress * 0.01f);
        }
        return bitmap;
    }

    SquareFrameRes lastRes = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled() && lastRes != null
                && lastRes.getFrameType() == SquareFrameRes.SquareFrameType.IMAGE) {
            // A height of 0 is treated as a square frame, and the field itself is overwritten.
            if (height == 0) {
                height = width;
            }
            Paint paint = new Paint();
            Rect re = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, re, paint);
        } else {
            if (lastRes != null) {
                Paint paint = new Paint();

                // Only online frames take the hue, alpha and size adjustments.
                if (lastRes.D() != WBRes.LocationType.ONLINE) {
                    // The stored adjustments are reset as well, so a later getBitmap renders this
                    // frame with the defaults.
                    sizeProgress = 80;
                    hue = 50;
                    alphaProgress = 100;
                    FrameDrawer.drawFrame(context, width, height, lastRes, canvas, paint, 0.8f);
                } else {
                    paint.setAlpha(alphaProgress * 255 / 100);
                    paint.setColorFilter(ColorFilterUtil.adjustHue((hue - 50) * 1.0f / 50 * 180));
                    FrameDrawer.drawFrame(context, width, height, lastRes, canvas, paint, sizeProgress * 0.01f);
                }

            }
        }

    }

    public void setAlphaProgress(int alphaProgress) {
        this.alphaProgress = alphaProgress;
        sizeChanged = false;
        invalidate();
    }

    public void setHue(int hue) {
        this.hue = hue;
        sizeChanged = false;
        invalidate();
    }

    public void setSizeProgress(int sizeProgress) {
        this.sizeProgress = sizeProgress;
        sizeChanged = true;
        invalidate();
    }
}
