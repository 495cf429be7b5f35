/*
 * Stacks full-size child layers and routes the editor's calls to the right one; the background is
 * painted in this view's own onDraw, under every child. For the photo it keeps the untouched
 * source, the current filter and the current adjustment, and showPhoto rebuilds the shown bitmap
 * from them whenever one changes, recycling the copies it no longer needs. The leak, light, border
 * and frame layers each hold their own resource, and the sticker, text and snap layers are handed
 * to the host. createResultBitmap redraws the whole stack offscreen, and release frees the layer
 * bitmaps.
 */
package com.bramerel.suit.square.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bramerel.suit.square.imagezoom.ImageViewTouchBase;
import com.bramerel.suit.square.widget.bgleak.SquareLightImageView;
import com.bramerel.suit.square.widget.label.ISShowTextStickerView;
import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;
import com.bramerel.suit.square.widget.online_frame.SquareFramesViewProcess;

import java.io.InputStream;

import colorfilter.HueColorFilter;
import colorpicker.ColorPickListener;
import filter.ImageItem;
import frame.FrameItem;
import leakdata.LeakItem;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.syssnap.DragSnapView;

/**
 * The square editor's canvas. From the back: the background drawable (hue-shifted), the photo
 * (zoomed, turned, mirrored, with its filter and adjustment applied on the CPU, an optional shadow,
 * fitted or covering for the overlay), the light leak (turned, at a strength), the effect light,
 * the border, the frame, the sticker layer and the snap captions. With the straw on, a tap tells
 * the host (a ColorPickListener) the colour under the finger.
 */
public class SquareMainView extends FrameLayout {
    /**
     * Painted only when no background drawable is set; a straw tap also writes the picked colour
     * here.
     */
    public int bgColor = Color.WHITE;
    private Drawable squareBackground;
    /**
     * Stored by setHueValue and put on the background only by applyHue or the next
     * setSquareBackground; 0 means no shift.
     */
    private float hue;
    /**
     * Any value other than 0 turns off bitmap filtering for the background.
     */
    private int mosaicIntensity;
    private boolean strawable;
    private final ImageViewTouchBase photo;
    private final LeakLayer leakLayer;
    private final SquareLightImageView lightView;
    private final SquareFramesViewProcess borderView;
    private final SquareFramesViewProcess frameView;
    private final StickerCanvasView stickerCanvas;
    private final ISShowTextStickerView textStickerView;
    private final DragSnapView dragSnapView;
    /**
     * The unfiltered photo; this view never recycles it, only the copies derived from it.
     */
    private Bitmap source;
    /**
     * Filter and adjustment are applied to source again each time the shown bitmap is rebuilt.
     */
    private ImageItem filter;
    private GPUImageFilter adjust;

    public SquareMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips its own onDraw by default; without this line the background would
        // never be painted.
        setWillNotDraw(false);
        photo = new ImageViewTouchBase(context);
        leakLayer = new LeakLayer(context);
        lightView = new SquareLightImageView(context);
        borderView = new SquareFramesViewProcess(context);
        frameView = new SquareFramesViewProcess(context);
        stickerCanvas = new StickerCanvasView(context);
        textStickerView = new ISShowTextStickerView(context, null);
        textStickerView.setStickerCanvasView(stickerCanvas);
        dragSnapView = new DragSnapView(context);
        // Child order is drawing order, back to front, so stickers draw over the text layer. The
        // snap view is on top and is the first child offered each touch.
        View[] layers = {photo, leakLayer, lightView, borderView, frameView, textStickerView, stickerCanvas, dragSnapView};
        for (View v : layers) {
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        borderView.width = w;
        borderView.height = h;
        frameView.width = w;
        frameView.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (squareBackground != null) {
            // The bounds are set on every draw, so the drawable always stretches to the current
            // size.
            squareBackground.setBounds(0, 0, getWidth(), getHeight());
            squareBackground.setFilterBitmap(mosaicIntensity == 0);
            squareBackground.draw(canvas);
        } else {
            canvas.drawColor(bgColor);
        }
    }

    // ---- background ----

    public void setSquareBackground(Drawable drawable) {
        squareBackground = drawable;
        // With a hue of 0, any colour filter already on the new drawable is left as it is.
        if (drawable != null && hue != 0) {
            drawable.setColorFilter(HueColorFilter.adjustHue(hue));
        }
        invalidate();
    }

    public Drawable getSquareBackground() {
        return squareBackground;
    }

    public void setHueValue(float hue) {
        // Only stores the value; nothing changes on screen until applyHue.
        this.hue = hue;
    }

    /** The hue shift goes onto the current background. */
    public void applyHue() {
        if (squareBackground != null) {
            // A hue of 0 removes the colour filter instead of applying a zero shift.
            squareBackground.setColorFilter(hue == 0 ? null : HueColorFilter.adjustHue(hue));
        }
        invalidate();
    }

    public void setShadow(int radius) {
        photo.setShadow(radius);
    }

    /** The overlay makes the photo cover the whole square. */
    public void setIsOverlay(boolean overlay) {
        photo.setFill(overlay);
    }

    /** A mosaic background is drawn without smoothing, so its cells stay sharp. */
    public void setMosaicIntensity(int intensity) {
        mosaicIntensity = intensity;
        invalidate();
    }

    public void setMosaicIntensity(int intensity, boolean refresh) {
        setMosaicIntensity(intensity);
        // With refresh set, the photo layer is invalidated as well as this view.
        if (refresh) {
            refreshImage();
        }
    }

    public void setStrawable(boolean strawable) {
        this.strawable = strawable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the straw on, every touch is taken from the children, so panning and sticker edits
        // stop until the straw is switched off.
        return strawable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!strawable) {
            return super.onTouchEvent(event);
        }
        // The colour is taken when the finger lifts, from a snapshot of the whole view with every
        // layer drawn; a view of zero width has nothing to snapshot.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            Bitmap shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(shot));
            int color = pickColor(shot, event);
            // The picked colour also becomes the fallback background colour, though that shows
            // only while no drawable is set.
            bgColor = color;
            // The host is reached through the context, so a listener is told only if the context
            // implements ColorPickListener.
            if (getContext() instanceof ColorPickListener) {
                ((ColorPickListener) getContext()).onColorPicked(color);
            }
        }
        // Returns true for DOWN and MOVE as well, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * The colour of shot under the touch (its point kept inside shot); shot is recycled. The
     * middle-generation square editor's SizeViewRename picks its colours by it too.
     */
    public static int pickColor(Bitmap shot, MotionEvent event) {
        // Clamped to the bitmap: a touch at x = -3 on a shot 500 wide reads column 0, and one at
        // 520 reads column 499.
        int x = Math.max(0, Math.min(shot.getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(shot.getHeight() - 1, (int) event.getY()));
        int color = shot.getPixel(x, y);
        // The caller must not use shot after this call.
        shot.recycle();
        return color;
    }

    // ---- photo ----

    /** A new photo: filter and adjustment are dropped. */
    public void setPictureImageBitmap(Bitmap bitmap) {
        // Cleared first, so the new photo appears without effects.
        filter = null;
        adjust = null;
        source = bitmap;
        showPhoto();
    }

    /** A new photo that keeps the current filter and adjustment. */
    public void setPictureImageBitmapWithAdjustEffect(Bitmap bitmap) {
        source = bitmap;
        showPhoto();
    }

    /** The photo as shown: with its filter and adjustment. */
    public Bitmap getShownBitmap() {
        return photo.getImageBitmap();
    }

    private void showPhoto() {
        // A missing or recycled source clears the photo layer.
        if (source == null || source.isRecycled()) {
            photo.setImageBitmap(null);
            return;
        }
        Bitmap shown = source;
        if (filter != null) {
            shown = filter.apply(shown, 100);
        }
        if (adjust != null) {
            Bitmap adjusted = adjust.apply(shown);
            // The filtered copy is freed once the adjusted one exists, but the source itself never
            // is.
            if (shown != source) {
                shown.recycle();
            }
            shown = adjusted;
        }
        Bitmap old = photo.getImageBitmap();
        photo.setImageBitmap(shown);
        // The bitmap shown before is freed after the swap, unless it is the source, the bitmap now
        // shown or already recycled.
        if (old != null && old != source && old != shown && !old.isRecycled()) {
            old.recycle();
        }
    }

    public void setFilter(ImageItem item, OnFilterFinishedListener listener) {
        filter = item;
        showPhoto();
        if (listener != null) {
            // The rebuild above runs before this point, so the listener is called with the new
            // bitmap already in place.
            listener.postFinished();
        }
    }

    public void setAdjust(GPUImageFilter filter, OnFilterFinishedListener listener) {
        adjust = filter;
        showPhoto();
        if (listener != null) {
            listener.postFinished();
        }
    }

    public void setSizeScaleEnable(boolean enable) {
        photo.setScaleEnabled(enable);
    }

    public void zoom(float factor) {
        photo.zoom(factor);
    }

    public void setSizeRotation(int degrees) {
        photo.rotate(degrees);
    }

    /** 180 mirrors the photo left to right, 0 flips it top to bottom. */
    public void setSizeReversal(int degrees) {
        // Any value other than 180 flips, not only 0.
        if (degrees == 180) {
            photo.mirror();
        } else {
            photo.flip();
        }
    }

    public void setOrignial() {
        // Clears zoom, turn, mirror, flip and pan, but keeps the fill mode and the shadow.
        photo.resetTransform();
    }

    public void setDisplayType(ImageViewTouchBase.DisplayType type) {
        photo.setDisplayType(type);
    }

    public void refreshImage() {
        photo.invalidate();
        invalidate();
    }

    // ---- frame and border ----

    /** "ori" (or null) takes the frame off. */
    public void setFrame(SquareFrameRes res) {
        // The frame's adjustments are reset whether a frame was set or removed.
        frameView.setFrameRes(res == null || "ori".equals(res.getName()) ? null : res);
        frameView.resetAdjustments();
    }

    public void clearFrame() {
        frameView.releaseBitmap();
        frameView.setFrameRes(null);
    }

    public SquareFrameRes getFrame() {
        return frameView.getCurrentRes();
    }

    public void setFrameHue(int hue) {
        frameView.setHue(hue);
    }

    public void setFrameSize(int size) {
        frameView.setSizeProgress(size);
    }

    public void setFrameAlpha(int alpha) {
        frameView.setAlphaProgress(alpha);
    }

    public void setFrameVisible(boolean visible) {
        frameView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** A border's eight pieces around the square; "ori" takes it off. */
    public void setBorder(FrameItem item, OnFilterFinishedListener listener) {
        if (item == null || "ori".equals(item.getName())) {
            borderView.setFrameRes(null);
        } else {
            // The border is rebuilt as a frame resource from the item's four edge and four corner
            // paths, so the border layer takes it like any frame.
            SquareFrameRes res = new SquareFrameRes();
            res.setContext(getContext());
            res.setName(item.getName());
            res.setImageType(item.D());
            res.setTopPath(item.getTopPath());
            res.setBottomPath(item.getBottomPath());
            res.setLeftPath(item.getLeftPath());
            res.setRightPath(item.getRightPath());
            res.setLeftTopPath(item.getLeftTopPath());
            res.setLeftBottomPath(item.getLeftBottomPath());
            res.setRightTopPath(item.getRightTopPath());
            res.setRightBottomPath(item.getRightBottomPath());
            borderView.setFrameRes(res);
        }
        if (listener != null) {
            listener.postFinished();
        }
    }

    public SquareFrameRes getBorder() {
        return borderView.getCurrentRes();
    }

    // ---- light leak and effect ----

    public void setLeak(LeakItem item, OnFilterFinishedListener listener) {
        leakLayer.setItem(item);
        if (listener != null) {
            listener.postFinished();
        }
    }

    public void setLeakRorate(float rotation, OnFilterFinishedListener listener) {
        // The float angle is truncated, so 45.9 becomes 45.
        leakLayer.setRotate((int) rotation);
        if (listener != null) {
            listener.postFinished();
        }
    }

    public void setLeakStrength(int strength, OnFilterFinishedListener listener) {
        leakLayer.setStrength(strength);
        if (listener != null) {
            listener.postFinished();
        }
    }

    public LeakItem getLeak() {
        // The leak's angle and strength are stored on this item.
        return leakLayer.item;
    }

    /** The effect light laid over the photo with a screen blend; null takes it off. */
    public void setLightBitmap(WBImageRes res) {
        if (res == null) {
            lightView.setImageBitmap(null);
            return;
        }
        // A resource without a context gets this view's context before its bitmap is loaded.
        if (res.getContext() == null) {
            res.setContext(getContext());
        }
        lightView.setImageBitmap(res.getLocalImageBitmap());
        // The screen blend only brightens what lies beneath the light.
        lightView.setPaintXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    public Bitmap getLightBitmap() {
        return lightView.getImageBitmap();
    }

    // ---- text, stickers, snap ----

    public ISShowTextStickerView getShowTextStickerView() {
        return textStickerView;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvas;
    }

    public DragSnapView getDragSnapView() {
        return dragSnapView;
    }

    // ---- output ----

    /**
     * The square at maxSize on its longer side: every layer but the sticker layer, which the host
     * draws over it from the text manager.
     */
    public Bitmap createResultBitmap(int maxSize) {
        // Scales so the longer side becomes maxSize: a 1080x720 view with maxSize 2048 gives s of
        // about 1.896 and an output of 2048x1365.
        float s = maxSize / (float) Math.max(getWidth(), getHeight());
        Bitmap out = Bitmap.createBitmap(Math.round(getWidth() * s), Math.round(getHeight() * s), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(s, s);
        // The sticker layer's visibility is saved and put back, so the screen looks the same after
        // export.
        int visibility = stickerCanvas.getVisibility();
        stickerCanvas.setVisibility(INVISIBLE);
        // draw runs this view's onDraw and then each visible child, so the background and every
        // other layer land in out.
        draw(canvas);
        stickerCanvas.setVisibility(visibility);
        return out;
    }

    public void onResume() {
        invalidate();
    }

    public void release() {
        frameView.releaseBitmap();
        borderView.releaseBitmap();
        lightView.recycleBitmap();
        leakLayer.setItem(null);
        Bitmap shown = photo.getImageBitmap();
        // The source belongs to the caller and is not freed here.
        if (shown != null && shown != source && !shown.isRecycled()) {
            shown.recycle();
        }
        photo.setImageBitmap(null);
    }

    /** A light leak: an asset picture turned about the centre, screen-blended at a strength. */
    private static class LeakLayer extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private LeakItem item;
        /**
         * Decoded from the item's asset path; this layer owns it and recycles it on every setItem.
         */
        private Bitmap bitmap;

        LeakLayer(Context context) {
            super(context);
            // The screen blend only lightens the layers under the leak.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        }

        void setItem(LeakItem item) {
            this.item = item;
            // The old picture is freed first, even when the same item is set again.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (item != null) {
                try (InputStream in = getContext().getAssets().open(item.getImagePath())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            invalidate();
        }

        void setRotate(int degrees) {
            if (item != null) {
                item.setRotate(degrees);
            }
            invalidate();
        }

        void setStrength(int strength) {
            if (item != null) {
                item.setStrength(strength);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (item == null || bitmap == null) {
                return;
            }
            float w = getWidth(), h = getHeight();
            // Scaling the shorter side up to the view's diagonal keeps the view covered at any
            // angle: a 300x400 view has a 500 diagonal, so a 1000x800 leak scales by 500/800 =
            // 0.625.
            double diagonal = Math.hypot(w, h);
            float s = (float) (diagonal / Math.min(bitmap.getWidth(), bitmap.getHeight()));
            Matrix m = new Matrix();
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postScale(s, s);
            m.postRotate(item.getRotate());
            m.postTranslate(w / 2, h / 2);
            // Strength is a percent mapped to alpha with integer division: 60 gives 60 * 255 / 100
            // = 153.
            paint.setAlpha(item.getStrength() * 255 / 100);
            canvas.drawBitmap(bitmap, m, paint);
        }
    }
}
