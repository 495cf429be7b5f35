/*
 * Renders the editor's square from one set of state fields: setters store background, hue, photo,
 * filter, transform, shadow, mosaic and border values and invalidate, and drawSquare paints
 * background, then photo, then border, both for onDraw and for createOutputBitmap. The photo is
 * held twice, picture as given and filtered as shown; filtered is either that same bitmap or one
 * made by the filter, which is why it is recycled only when they differ. The sticker layer is a
 * child view, so FrameLayout draws it over what onDraw paints. In straw mode the view takes every
 * touch, and a tap sets a plain colour background sampled from the rendered square.
 */
package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramerel.suit.square.square.SquareMainView;
import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.stylephotocollage.view.FramesViewProcess;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.sysresource.resource.WBRes;

/**
 * The square of the square editor: a background (colour, tiled image, gradient, blurred or mosaic
 * bitmap, shifted in hue), the photo over it fitted or filling, zoomed, rotated and flipped, with
 * a shadow, a border and a filter, and the sticker layer on top. createOutputBitmap draws the same
 * square, without the sticker layer, at any size.
 */
public class SizeViewRename extends FrameLayout {

    /**
     * In this class it is written only by the straw tap; drawing uses background, not this value.
     */
    public int bgColor = Color.WHITE;

    private Drawable background = new ColorDrawable(Color.WHITE);
    private float hue = 0f;
    /**
     * picture is the bitmap passed in; filtered is what drawPhoto paints, either picture itself or
     * the result of the last filter.
     */
    private Bitmap picture;
    private Bitmap filtered;
    private ImageViewTouchBase.DisplayType displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
    private float zoom = 1f;
    /**
     * Degrees, kept between -360 and 360 by the remainder in setSizeRotation; negative values stay
     * negative because Java's % keeps the sign.
     */
    private int rotation = 0;
    private boolean flipX = false;
    private boolean flipY = false;
    private int shadow = 0;
    private int mosaicIntensity = 0;
    private boolean scaleEnabled = false;
    private boolean strawable = false;
    private FrameBorderRes border;
    /**
     * Border render cached for the screen, rebuilt when the square's side changes or the border is
     * replaced.
     */
    private Bitmap borderBitmap;
    private final StickerCanvasView stickerCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SizeViewRename(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this only the sticker layer would be
        // painted.
        setWillNotDraw(false);
        stickerCanvas = new StickerCanvasView(context, null);
        // Added as a full-size child, so dispatchDraw paints the stickers after onDraw, above the
        // square.
        addView(stickerCanvas, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvas;
    }

    public void resume() {
        invalidate();
    }

    public void release() {
        recycle(borderBitmap);
        borderBitmap = null;
        // filtered is recycled only when it is a separate bitmap; picture is just dropped here.
        if (filtered != picture) {
            recycle(filtered);
        }
        filtered = null;
        picture = null;
    }

    private static void recycle(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        // An earlier filter result is freed before it is replaced; the new bitmap shows unfiltered
        // until setFilter runs again.
        if (filtered != picture) {
            recycle(filtered);
        }
        picture = bitmap;
        filtered = bitmap;
        invalidate();
    }

    public void setSizeScaleEnable(boolean enable) {
        scaleEnabled = enable;
    }

    /** While on, a tap on the square takes the colour under it as the background. */
    public void setStrawable(boolean on) {
        strawable = on;
    }

    public void setShadow(int radius) {
        shadow = radius;
        invalidate();
    }

    /** A margin round the photo so the mosaic background shows: intensity in the photo's pixels. */
    public void setMosaicIntensity(int intensity) {
        setMosaicIntensity(intensity, true);
    }

    public void setMosaicIntensity(int intensity, boolean redraw) {
        mosaicIntensity = intensity;
        // With redraw false the new margin waits for the next invalidate, such as one from another
        // setter.
        if (redraw) {
            invalidate();
        }
    }

    public void setSquareBackground(Drawable drawable) {
        background = drawable;
        refreshBackground();
    }

    /** A tiled image background (the drawable repeats). */
    public void setSquareBackgroundTitle(BitmapDrawable drawable) {
        setSquareBackground(drawable);
    }

    /** The hue shift of the background in degrees (-180..180); refreshBackground applies it. */
    public void setHueValue(float degrees) {
        // Nothing is redrawn here; the old filter stays on the background until refreshBackground
        // runs.
        hue = degrees;
    }

    public void refreshBackground() {
        if (background != null) {
            // Hue 0 removes the filter altogether; any other angle replaces the previous filter,
            // so shifts do not add up.
            background.setColorFilter(hue == 0f ? null : new ColorMatrixColorFilter(hueMatrix(hue)));
        }
        invalidate();
    }

    /** A ColorMatrix turning hues by the angle while keeping the luminance. */
    static ColorMatrix hueMatrix(float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        // These weights of red, green and blue sum to 1; at 0 degrees c is 1 and s is 0, so row
        // one becomes 0.213 + 0.787 = 1, 0.715 - 0.715 = 0 and 0.072 - 0.072 = 0, and every row
        // reduces likewise to the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Puts the border on (null or "ori" takes it off), then tells the listener. */
    public void setBorder(WBRes res, OnFilterFinishedListener listener) {
        // Anything not a FrameBorderRes, and a res named "ori", leaves no border; the cached
        // bitmap is dropped so the next draw renders the new border.
        border = res instanceof FrameBorderRes && !"ori".equals(res.getName()) ? (FrameBorderRes) res : null;
        recycle(borderBitmap);
        borderBitmap = null;
        invalidate();
        // The listener is told at once; the border itself is rendered on the next draw.
        if (listener != null) {
            listener.postFinished();
        }
    }

    /** The photo through the filter of res (a FilterRes), then the listener hears it is done. */
    public void setFilter(WBRes res, OnFilterFinishedListener listener) {
        if (picture != null && res instanceof FilterRes) {
            if (filtered != picture) {
                recycle(filtered);
            }
            // The filter always starts from picture, not from the previous result, so a second
            // filter replaces the first instead of stacking on it.
            filtered = ((FilterRes) res).apply(getContext(), picture);
            invalidate();
        }
        // The listener hears postFinished even when nothing was applied, with no photo or with a
        // res that is not a FilterRes.
        if (listener != null) {
            listener.postFinished();
        }
    }

    public void switchDisplayType() {
        displayType = displayType == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                ? ImageViewTouchBase.DisplayType.NONE : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
        invalidate();
    }

    public ImageViewTouchBase.DisplayType getDisplayType() {
        return displayType;
    }

    public void setSizeRotation(int degrees) {
        // Rotation accumulates: 90 three times gives 270, a fourth time 0; -90 from 0 gives -90.
        rotation = (rotation + degrees) % 360;
        invalidate();
    }

    /** 180 mirrors the photo left to right, 0 top to bottom. */
    public void setSizeReversal(int degrees) {
        // Any value other than 180 toggles the vertical flip. Both flips are applied after the
        // rotation in drawPhoto, so they mirror along the screen's axes whatever the photo's
        // angle.
        if (degrees == 180) {
            flipX = !flipX;
        } else {
            flipY = !flipY;
        }
        invalidate();
    }

    public void setOrignial() {
        // Only the geometry is reset; display type, shadow, mosaic margin, filter and border stay
        // as they are.
        zoom = 1f;
        rotation = 0;
        flipX = false;
        flipY = false;
        invalidate();
    }

    public void zoom(float factor) {
        // Zoom multiplies: two calls with 1.1 give 1.21; while scaling is disabled calls are
        // ignored, not saved for later.
        if (scaleEnabled) {
            zoom *= factor;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In straw mode touches are taken from the sticker layer, so a tap samples a colour
        // instead of moving a sticker.
        return strawable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!strawable) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The whole square is rendered at the view's width and sampled at the touch point;
            // OR-ing 0xFF000000 makes the picked colour fully opaque.
            int color = SquareMainView.pickColor(createOutputBitmap(getWidth()), event) | 0xFF000000;
            // Hue is reset so the new colour shows as picked, not shifted by the earlier hue.
            hue = 0f;
            bgColor = color;
            setSquareBackground(new ColorDrawable(color));
        }
        // Every event is consumed in straw mode; a view that does not take ACTION_DOWN never
        // receives the ACTION_UP that picks the colour.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square takes the shorter side and is drawn from the top-left corner; a zero-sized
        // view draws nothing.
        int size = Math.min(getWidth(), getHeight());
        if (size > 0) {
            drawSquare(canvas, size, true);
        }
    }

    /** The square at size x size: background, photo, border; the sticker layer is left out. */
    public Bitmap createOutputBitmap(int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawSquare(new Canvas(out), size, false);
        return out;
    }

    private void drawSquare(Canvas canvas, int size, boolean onScreen) {
        if (background != null) {
            background.setBounds(0, 0, size, size);
            background.draw(canvas);
        }
        // A photo recycled elsewhere is skipped instead of being drawn.
        if (filtered != null && !filtered.isRecycled()) {
            drawPhoto(canvas, size);
        }
        if (border != null) {
            // Off screen a fresh border is made at the output size and recycled after use, leaving
            // the cached screen-sized one intact.
            Bitmap b = onScreen ? screenBorder(size) : borderAt(size);
            if (b != null) {
                canvas.drawBitmap(b, null, new RectF(0, 0, size, size), paint);
                if (!onScreen) {
                    b.recycle();
                }
            }
        }
    }

    private void drawPhoto(Canvas canvas, int size) {
        int w = filtered.getWidth(), h = filtered.getHeight();
        boolean turned = rotation % 180 != 0;
        // bw and bh are the photo's box after rotation: a 400x300 photo at 90 degrees takes 300
        // across and 400 down.
        float bw = turned ? h : w, bh = turned ? w : h;
        // The mosaic margin is scaled from the photo's pixels to the square: intensity 20 on a
        // photo whose longer side is 400, in a 1000 square, gives an inset of 50, leaving room
        // 900.
        float inset = mosaicIntensity > 0 && picture != null
                ? size * (float) mosaicIntensity / Math.max(picture.getWidth(), picture.getHeight()) : 0;
        float room = size - 2 * inset;
        // Fit takes the smaller ratio and fill the larger: a 300x400 box in room 900 gives 2.25 to
        // fit or 3.0 to fill.
        float scale = displayType == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                ? Math.min(room / bw, room / bh) : Math.max(room / bw, room / bh);
        Matrix m = new Matrix();
        // The steps run in order: centre the photo on the origin, rotate, flip, scale, then move
        // it to the square's centre; in another order it would rotate or flip about a corner.
        m.postTranslate(-w / 2f, -h / 2f);
        m.postRotate(rotation);
        m.postScale(flipX ? -1 : 1, flipY ? -1 : 1);
        m.postScale(scale * zoom, scale * zoom);
        m.postTranslate(size / 2f, size / 2f);
        canvas.save();
        // The clip keeps photo and shadow inside the margin so the background shows round them.
        canvas.clipRect(inset, inset, size - inset, size - inset);
        if (shadow > 0) {
            RectF box = new RectF(0, 0, w, h);
            m.mapRect(box);
            Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
            shade.setColor(Color.WHITE);
            // The blur radius grows with the square so the shadow looks alike on screen and in the
            // output: shadow 10 gives 25 at size 1000 and 10 at size 400; the white rectangle
            // under the photo casts it.
            shade.setShadowLayer(shadow * size / 400f, 0, 0, 0xAA000000);
            canvas.drawRect(box, shade);
        }
        canvas.drawBitmap(filtered, m, paint);
        canvas.restore();
    }

    private Bitmap screenBorder(int size) {
        // Only the width is compared because the border bitmaps are square.
        if (borderBitmap == null || borderBitmap.getWidth() != size) {
            recycle(borderBitmap);
            borderBitmap = borderAt(size);
        }
        return borderBitmap;
    }

    /** The border drawn by FramesViewProcess at size x size (a new bitmap). */
    private Bitmap borderAt(int size) {
        // The width is set before changeRes; the bitmap returned is the caller's to keep or
        // recycle.
        FramesViewProcess process = new FramesViewProcess(getContext(), null);
        process.width = size;
        process.changeRes(border);
        return process.getBitmap();
    }
}
