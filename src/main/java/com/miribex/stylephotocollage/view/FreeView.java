/*
 * Extends the module's FreeView and adds a FramesViewProcess child that fills it and draws the
 * border. updateSize stores the canvas size and rebuilds the border at that size, so
 * setFrameBorder and saveBitmap rely on it having run. layoutImages sets each photo's matrix from
 * ComposeManager_Free places. Backgrounds are applied by setting canvasDrawable, or clearing it
 * for colours and gradients. saveBitmap renders through the parent and then paints the border
 * bitmap over the result.
 */
package com.miribex.stylephotocollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.stylephotocollage.manager.resource.collage.ComposeManager_Free;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.resource.ColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

import java.util.ArrayList;

/**
 * The older scrapbook's canvas, over the newer one's: photos laid out by ComposeManager_Free,
 * backgrounds from the resource families (colour, gradient, tiled or scaled image, a bitmap), a
 * shadow under the photos, and a border (FramesViewProcess) over all.
 */
public class FreeView extends com.bramerel.pics.freecollagemodule.view.FreeView {

    public interface OnFreeViewListener {
        void onProcessStart();

        void onProcessEnd();

        void closePhotoEditorBar();

        void showPhotoEditor(Bitmap bitmap, Uri uri);
    }

    public interface OnBitmapCreatedListener {
        void onBitmapCreated(Bitmap bitmap);
    }

    public int imageCount;
    private final FramesViewProcess frames;
    private FrameBorderRes frameRes;
    private ShowTextStickerView showTextView;
    private OnFreeViewListener freeViewListener;
    private int width;
    private int height;

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frames = new FramesViewProcess(context, null);
        // Added during construction, after any children the parent created, so it draws over them.
        addView(frames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFreePhotoEditorBarOnClickListener(final OnFreeViewListener listener) {
        freeViewListener = listener;
        // Wraps this listener in the parent's editor-bar listener. The same listener is also kept
        // for setFilter's start and end calls.
        setViewFreePhotoEditorBarOnClickListener(new OnEditorBarClickListener() {
            @Override
            public void onDismiss() {
                listener.closePhotoEditorBar();
            }

            @Override
            public void onImageClick(Bitmap bitmap, Uri uri) {
                listener.showPhotoEditor(bitmap, uri);
            }
        });
    }

    public void setShowTextView(ShowTextStickerView view) {
        showTextView = view;
    }

    @Override
    public void updateSize(int w, int h) {
        super.updateSize(w, h);
        width = w;
        height = h;
        // Rebuilds the current border at the new size. FramesViewProcess builds nothing while
        // width is 0.
        setFrameBorder(frameRes);
    }

    /** Places each photo afresh: its centre, size and tilt for the count on that canvas. */
    public void layoutImages(int w, int h, ComposeManager_Free.FreeComposeType type, boolean animate) {
        // Updating the size first also rebuilds the border before any photo moves.
        updateSize(w, h);
        int n = getPhotoCount();
        for (int i = 0; i < n; i++) {
            float[] place = ComposeManager_Free.getPlace(type, n, i);
            Bitmap src = getPhotoSource(i);
            // The scale makes the photo's longer side place[2] of the canvas width. Example: size
            // 0.5, w 1000 and a 2000x1500 source give s = 500 / 2000 = 0.25, so the photo shows at
            // 500x375.
            float s = place[2] * w / Math.max(src.getWidth(), src.getHeight());
            Matrix m = getPhotoMatrix(i);
            m.reset();
            // The order matters: centre the bitmap on the origin, scale and rotate about that
            // centre, then move it to (cx * w, cy * h). Swapping the steps would rotate about a
            // corner or scale the final offset.
            m.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
            m.postScale(s, s);
            m.postRotate(place[3]);
            m.postTranslate(place[0] * w, place[1] * h);
        }
        invalidatePhotos();
    }

    /** Clears the photos' places before they are laid out again. */
    public void resetLayout() {
        for (int i = 0; i < getPhotoCount(); i++) {
            // Each matrix becomes the identity until the next layout.
            getPhotoMatrix(i).reset();
        }
    }

    public void setShowShadow(boolean show) {
        photoShadow = show;
        invalidatePhotos();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Clears any image or drawable background, so only one background kind is held at a time.
        canvasDrawable = null;
        super.setBackgroundColor(color);
    }

    @Override
    public void setViewGradientBackground(GradientDrawable gradient) {
        canvasDrawable = null;
        super.setViewGradientBackground(gradient);
    }

    public void setViewGradientBackground(Drawable drawable) {
        // A GradientDrawable goes through the parent's gradient path; any other drawable becomes
        // canvasDrawable directly.
        if (drawable instanceof GradientDrawable) {
            setViewGradientBackground((GradientDrawable) drawable);
        } else {
            canvasDrawable = drawable;
            invalidatePhotos();
        }
    }

    /** A bitmap stretched over the canvas (the blurred photo). */
    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        // This drawable is never given a tile mode, unlike setBackground's TITLE case.
        canvasDrawable = drawable;
        invalidatePhotos();
    }

    /** A colour, or an image (an asset or a file) tiled (FitType TITLE) or scaled over the canvas. */
    public void setBackground(int type, WBRes res) {
        if (res instanceof ColorRes) {
            setBackgroundColor(((ColorRes) res).getColorValue());
        } else if (res instanceof WBImageRes) {
            WBImageRes image = (WBImageRes) res;
            Bitmap bitmap = image.getLocalImageBitmap();
            // When the bitmap cannot be loaded, the current background is kept.
            if (bitmap == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            if (image.getFitType() == WBImageRes.FitType.TITLE) {
                // REPEAT on both axes tiles the texture at its own pixel size instead of
                // stretching it.
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            canvasDrawable = drawable;
            invalidatePhotos();
        }
    }

    /** The border over the canvas; null or "ori" removes it. */
    public void setFrameBorder(FrameBorderRes res) {
        frameRes = res;
        // Copies this view's size into the border view, which reads it in changeRes and onDraw.
        frames.width = width;
        frames.height = height;
        // Passing null to changeRes recycles the old border bitmap and leaves nothing to draw.
        frames.changeRes(res == null || "ori".equals(res.getName()) ? null : res);
    }

    /** The selected photo shows the filter over its source picture. */
    public void setFilter(FilterRes res) {
        int index = getSelectedPhoto();
        // With no photo selected (a negative index) or no filter, nothing changes and no callbacks
        // fire.
        if (index < 0 || res == null) {
            return;
        }
        if (freeViewListener != null) {
            freeViewListener.onProcessStart();
        }
        // The filter is applied to the photo source each time, so a new filter replaces the last
        // one rather than stacking on it.
        showPhoto(index, res.apply(getContext(), getPhotoSource(index)));
        if (freeViewListener != null) {
            freeViewListener.onProcessEnd();
        }
    }

    public void mirrorSelected(float degrees) {
        mirror(degrees);
    }

    public void flipSelected(float degrees) {
        flip(degrees);
    }

    /** Renders the canvas size pixels wide, the border drawn over all. */
    public void saveBitmap(int size, final OnBitmapCreatedListener listener) {
        // Scales size from the canvas width to its longer side. Example: size 1080 on a 1000x1333
        // canvas gives round(1080 * 1333 / 1000) = 1440. While width is 0, size is used as given.
        int longer = width > 0 ? Math.round(size * (float) Math.max(width, height) / width) : size;
        saveBitmap(longer, new OnSaveListener() {
            @Override
            public void onSaved(Bitmap bitmap) {
                Bitmap border = frames.getBitmap();
                if (bitmap != null && border != null && !border.isRecycled()) {
                    // The border is stretched to the full output, so it matches whatever size the
                    // parent rendered.
                    new Canvas(bitmap).drawBitmap(border, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new Paint(Paint.FILTER_BITMAP_FLAG));
                }
                // This is called even when bitmap is null, so the listener has to handle a failed
                // render.
                listener.onBitmapCreated(bitmap);
            }
        });
    }

    public void refresh() {
        invalidatePhotos();
        frames.invalidate();
        // The sticker layer is invalidated separately from the photos and the border.
        getSfcView_faces().invalidate();
    }

    public void release() {
        canvasDrawable = null;
        frameRes = null;
        // Recycles the border bitmap and leaves the border view empty.
        frames.changeRes(null);
        showTextView = null;
    }

    public void releaseStickers() {
        // Iterates over a copy, so removeSticker can change the live list without breaking the
        // loop.
        for (StickerCanvasView.Sticker sticker : new ArrayList<>(getSfcView_faces().getStickers())) {
            getSfcView_faces().removeSticker(sticker);
        }
    }

    /** Frees the filtered pictures; the sources belong to the caller. */
    public void releaseBitmaps() {
        for (int i = 0; i < getPhotoCount(); i++) {
            // Showing null at each index drops the picture displayed there.
            showPhoto(i, null);
        }
    }
}
