/*
 * Renders the selected collage frame as a custom View, either from a cached bitmap or by drawing
 * live through a FrameDrawRes processor via MediaLoader.drawFrame. setFrameRes builds the
 * processor from a CollageFrameBorderRes. The hue, size and alpha setters store 0..100 progress
 * values and drop the cached bitmap so that the next draw uses them. getBitmap lazily renders an
 * off-screen copy at width × height, and onDraw prefers that cached bitmap over live drawing. The
 * public width and height must be set before either is used.
 */
package com.bramerel.suit.collage.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import colorfilter.HueColorFilter;

import imageutil.BitmapScaleUtil;

import onlineframe.FrameDrawRes;
import onlineframe.MediaLoader;
import onlineframe.OnlineFrameManager;

import org.obvivex.sysresource.resource.WBRes;

public class CollageFramesViewProcess extends View {

    private Context context;
    private CollageFrameBorderRes currentRes;


    /**
     * Set by the caller. createBitmap in getBitmap throws if either is zero, while onDraw falls
     * back to a square when height is 0.
     */
    public int width, height;

    private Bitmap bitmap = null;

    private boolean resChanged = false;

    Paint paint = new Paint();
    Matrix matrix = new Matrix();

    /**
     * Read once at construction. When true, onDraw applies the user adjustments even to frames
     * that are not online.
     */
    boolean canUseOnline = false;


    private int hue = 50;
    private int sizeProgress = 80;
    private boolean sizeChanged = false;
    private int alphaProgress = 100;

    FrameDrawRes processor = null;

    public CollageFramesViewProcess(Context context) {
        super(context);
        this.context = context;
        canUseOnline = OnlineFrameManager.getInstance(context).isOnlineEnabled();
    }

    public CollageFramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        canUseOnline = OnlineFrameManager.getInstance(context).isOnlineEnabled();
    }

    /**
     * Recycles the previous bitmap before replacing it, so callers must not keep using a bitmap
     * they got from getBitmap.
     */
    public void setFrameRes(CollageFrameBorderRes res) {
        currentRes = res;

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;

        if (currentRes == null) {
            processor = null;
            invalidate();
            return;
        }

        processor = new FrameDrawRes(getContext());
        processor.J(res.D());
        processor.t(res.h());

        processor.setGradientStart(res.getGradientStart());
        processor.setGradientEnd(res.getGradientEnd());
        processor.setGradientCenter(res.getGradientCenter());
        processor.setOverlayPath(res.getOverlayPath());
        processor.setImagePath(res.getImagePath());
        processor.setNineImagePath(res.getNineImagePath());
        processor.setBgImagePath(res.getBgImagePath());
        processor.setMaskPath(res.getMaskPath());

        // An IMAGE border is scaled to the current width right away, so width must already be set.
        // The source is recycled only when scale returned a different object; otherwise it is the
        // cached bitmap itself.
        if (res.getBorderType() != null && res.getBorderType() == CollageFrameBorderRes.BorderType.IMAGE) {
            Bitmap initBitmap = res.getLocalImageBitmap();
            bitmap = BitmapScaleUtil.scale(initBitmap, width);
            if ((initBitmap != bitmap) && !initBitmap.isRecycled()) {
                initBitmap.recycle();
            }
        }

        resChanged = true;
        invalidate();
    }

    public void clearRes() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        currentRes = null;
        processor = null;
        invalidate();
    }


    /**
     * Only the reference is dropped here, not recycled, so a bitmap that getBitmap returned
     * earlier stays usable. The next onDraw draws live with the new value. The same applies to the
     * two setters below.
     */
    public void setHue(int hue) {
        this.hue = hue;
        sizeChanged = false;
        bitmap = null;
        invalidate();
    }

    public void setSizeProgress(int progress) {
        this.sizeProgress = progress;
        sizeChanged = true;
        bitmap = null;
        invalidate();
    }

    public void setAlphaProgress(int alphaProgress) {
        this.alphaProgress = alphaProgress;
        sizeChanged = false;
        bitmap = null;
        invalidate();
    }

    public void resetAdjust() {
        hue = 50;
        sizeProgress = 80;
        alphaProgress = 100;
        sizeChanged = false;
        bitmap = null;
        invalidate();
    }


    public CollageFrameBorderRes getCurrentRes() {
        return currentRes;
    }

    public Bitmap getBitmap() {
        // The cached render is rebuilt only when it is missing and a processor exists, so this
        // returns null after clearRes. Alpha 60 gives 60*255/100 = 153, hue 75 gives 25/50*180 =
        // 90 degrees, and size 80 gives a 0.8 scale.
        if ((bitmap == null || bitmap.isRecycled()) && processor != null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            Paint paint1 = new Paint();
            paint1.setAlpha(alphaProgress * 255 / 100);
            // hue progress 0..100 maps to -180..180 degrees
            paint1.setColorFilter(HueColorFilter.adjustHue((hue - 50) * 1.0f / 50.0f * 180.0f));
            MediaLoader.drawFrame(context, width, height, processor, canvas1, paint1, 0.01f * sizeProgress);
        }
        return bitmap;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (height == 0) {
                height = width;
            }
            Paint paint2 = new Paint();
            Rect desc = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, desc, paint2);

        } else if (processor != null) {
            Paint paint2 = new Paint();

            // Online frames, or any frame when the online feature is enabled, are drawn with the
            // stored adjustments.
            if ((processor.D() == WBRes.LocationType.ONLINE) || (canUseOnline)) {
                paint2.setAlpha(alphaProgress * 255 / 100);
                paint2.setColorFilter(HueColorFilter.adjustHue((hue - 50) * 1.0f / 50.0f * 180.0f));
                MediaLoader.drawFrame(context, width, height, processor, canvas, paint2, sizeProgress * 0.01f);
            } else {
                // adjustments are not available here, so draw with the defaults
                sizeProgress = 80;
                // These assignments persist, so a later getBitmap also renders with the defaults
                // until a setter changes them.
                hue = 50;
                alphaProgress = 100;
                MediaLoader.drawFrame(context, width, height, processor, canvas, paint2, 0.8f);
            }


        }
    }
}
