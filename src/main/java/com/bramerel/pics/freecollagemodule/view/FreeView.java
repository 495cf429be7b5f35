/*
 * Holds a freely arranged photo canvas as three stacked children: an inner view that paints the
 * background and photos and handles touch, a frame layer and a sticker layer. Photos arrive
 * through setBitmapList and are laid out on a grid once the canvas has a size; updateSize rescales
 * their matrices about the centre when the size changes. Touch drags, pinches and rotates the
 * photo under the finger and raises it to the top, and a tap without movement selects it and tells
 * the listener. saveBitmap draws all layers again at a chosen output size.
 */
package com.bramerel.pics.freecollagemodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameViewProcess;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

import java.util.ArrayList;
import java.util.List;

import bgres.OnlineBgRes;
import filter.ImageItem;

/**
 * The scrapbook canvas: the photos placed apart over a colour, gradient or image background, each
 * moved, scaled and rotated by touch; a tap selects one. Above them the frame layer and the
 * sticker layer (stickers and texts).
 */
public class FreeView extends FrameLayout {

    /**
     * onImageClick gets the tapped photo's shown bitmap and its uri, null when none was given for
     * it; onDismiss comes when a tap hits no photo.
     */
    public interface OnEditorBarClickListener {
        void onDismiss();

        void onImageClick(Bitmap bitmap, Uri uri);
    }

    public interface OnSaveListener {
        void onSaved(Bitmap bitmap);
    }

    /** One photo: its source, what is shown (filtered), and where it sits. */
    static class Photo {
        /**
         * src is final; shown is src or a filtered copy that is recycled when it is replaced.
         */
        final Bitmap src;
        Bitmap shown;
        final Uri uri;
        /**
         * Maps the shown bitmap's pixels onto the canvas; drawing, hit testing, the outline and
         * the shadow all use it.
         */
        final Matrix matrix = new Matrix();

        Photo(Bitmap src, Uri uri) {
            this.src = src;
            this.shown = src;
            this.uri = uri;
        }

        /**
         * The point is mapped back into the bitmap's own pixels through the inverse matrix, so
         * rotated and scaled photos are hit-tested by their real outline.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] < shown.getWidth() && p[1] < shown.getHeight();
        }
    }

    /**
     * List order is drawing order: later photos lie on top, and a touched photo is moved to the
     * end.
     */
    private final List<Photo> photos = new ArrayList<>();
    private final PhotoLayer photoLayer;
    private final FrameViewProcess frameLayer;
    private final StickerCanvasView stickerLayer;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawPicture uses the first that is set, in the order canvasDrawable, image, gradient,
     * colour.
     */
    private int bgColor = Color.WHITE;
    private GradientDrawable bgGradient;
    private Bitmap bgImage;
    private Photo selected;
    private OnEditorBarClickListener listener;
    /**
     * The canvas's current size; placedWidth and placedHeight keep the size at which the grid
     * layout was made, and placed tells whether the current photos have been laid out.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int placedWidth;
    private int placedHeight;
    private boolean placed;
    private int cropSize;

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(4f);
        selectPaint.setColor(0xff00a7e2);
        photoLayer = new PhotoLayer(context);
        frameLayer = new FrameViewProcess(context);
        stickerLayer = new StickerCanvasView(context);
        // Children are added bottom to top, so the frame draws over the photos and the stickers
        // over the frame.
        addView(photoLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frameLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(stickerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFreePhotoEditorBarOnClickListener(OnEditorBarClickListener listener) {
        this.listener = listener;
    }

    /** The sticker layer, where stickers and texts go. */
    public StickerCanvasView getSfcView_faces() {
        return stickerLayer;
    }

    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    /**
     * The i-th uri goes with the i-th bitmap, and extra bitmaps get a null uri. Clearing placed
     * forces a new grid layout, made at once if the size is known, otherwise at the first size.
     */
    public void setBitmapList(List<Bitmap> bitmaps, List<Uri> uris) {
        photos.clear();
        selected = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            photos.add(new Photo(bitmaps.get(i), i < uris.size() ? uris.get(i) : null));
        }
        placed = false;
        placePhotos();
    }

    /** The canvas's size; placed photos keep their places, scaled about the centre from the size they were placed at. */
    public void updateSize(int w, int h) {
        // Keeps placed photos where they are when the size changes: each is moved so the old
        // centre is the origin, scaled, then moved to the new centre. s is the new fit over the
        // old one, both measured against the placement size; e.g. placed at 1000x1000 and resized
        // from 1000x1000 to 500x800, s = min(0.5, 0.8) / min(1, 1) = 0.5.
        if (placed && canvasWidth > 0 && canvasHeight > 0) {
            float s = Math.min((float) w / placedWidth, (float) h / placedHeight)
                    / Math.min((float) canvasWidth / placedWidth, (float) canvasHeight / placedHeight);
            for (Photo p : photos) {
                p.matrix.postTranslate(-canvasWidth / 2f, -canvasHeight / 2f);
                p.matrix.postScale(s, s);
                p.matrix.postTranslate(w / 2f, h / 2f);
            }
        }
        // placePhotos returns at once once a layout exists, so only the first usable size lays the
        // photos out.
        canvasWidth = w;
        canvasHeight = h;
        frameLayer.width = w;
        frameLayer.height = h;
        placePhotos();
        photoLayer.invalidate();
        frameLayer.invalidate();
    }

    /** Spreads the photos over a grid of cells, each at most 80% of its cell, turned a little. */
    private void placePhotos() {
        if (placed || photos.isEmpty() || canvasWidth <= 0 || canvasHeight <= 0) {
            return;
        }
        int n = photos.size();
        // Columns are the ceiling of the square root of n, with as many rows as needed; e.g. 5
        // photos give 3 columns and 2 rows.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (float) cols);
        float cw = canvasWidth / (float) cols, ch = canvasHeight / (float) rows;
        for (int i = 0; i < n; i++) {
            Photo p = photos.get(i);
            // Fits the source within 80% of the cell without distortion.
            float s = Math.min(cw * 0.8f / p.src.getWidth(), ch * 0.8f / p.src.getHeight());
            p.matrix.reset();
            // The bitmap is centred on the origin, scaled, tilted, then moved, so scale and tilt
            // act about its centre. Photos alternate between -6 and 6 degrees, and a single photo
            // stays straight.
            p.matrix.postTranslate(-p.src.getWidth() / 2f, -p.src.getHeight() / 2f);
            p.matrix.postScale(s, s);
            p.matrix.postRotate(n == 1 ? 0 : (i % 2 == 0 ? -6 : 6));
            // Cells fill row by row: photo i goes to column i % cols and row i / cols; e.g. with 3
            // columns photo 4 sits in column 1, row 1.
            p.matrix.postTranslate(cw * (i % cols + 0.5f), ch * (i / cols + 0.5f));
        }
        placedWidth = canvasWidth;
        placedHeight = canvasHeight;
        placed = true;
    }

    /**
     * Colour goes to the painted canvas and clears gradient and image. photoLayer is null only
     * when this runs before the constructor has created it.
     */
    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        bgGradient = null;
        bgImage = null;
        if (photoLayer != null) {
            photoLayer.invalidate();
        }
    }

    /**
     * The image is cleared because drawPicture prefers an image over a gradient.
     */
    public void setViewGradientBackground(GradientDrawable gradient) {
        bgGradient = gradient;
        bgImage = null;
        photoLayer.invalidate();
    }

    /** An online image background, read from its downloaded file. */
    public void setBackground(int type, OnlineBgRes res) {
        Bitmap bitmap = BitmapFactory.decodeFile(res.getLocalPath());
        if (bitmap == null) {
            return;
        }
        bgImage = bitmap;
        bgGradient = null;
        photoLayer.invalidate();
    }

    /** The selected photo takes the filter. */
    public void setFilter(ImageItem item) {
        // With no photo selected nothing changes.
        if (selected != null) {
            filter(selected, item);
            photoLayer.invalidate();
        }
    }

    public void setFilterAll(ImageItem item) {
        for (Photo p : photos) {
            filter(p, item);
        }
        photoLayer.invalidate();
    }

    /**
     * The filter always reads the unfiltered source at strength 100, so a new filter replaces the
     * last one instead of stacking. The old copy is recycled, but the source never is.
     */
    private void filter(Photo p, ImageItem item) {
        item.setContext(getContext());
        Bitmap old = p.shown;
        p.shown = item.apply(p.src, 100);
        if (old != p.src) {
            old.recycle();
        }
    }

    /** Mirrors the selected photo left to right. */
    public void mirror(float degrees) {
        turn(-1, 1);
    }

    /** Flips the selected photo upside down. */
    public void flip(float degrees) {
        turn(1, -1);
    }

    /**
     * preScale acts in bitmap space about the source's centre, so the photo turns over in place
     * without moving on the canvas.
     */
    private void turn(float sx, float sy) {
        if (selected != null) {
            selected.matrix.preScale(sx, sy, selected.src.getWidth() / 2f, selected.src.getHeight() / 2f);
            photoLayer.invalidate();
        }
    }

    public int getStickerCount() {
        return stickerLayer.getStickersCount();
    }

    public void addSticker(Bitmap bitmap, String tag) {
        stickerLayer.addSticker(bitmap, tag);
    }

    /** The frame layer's frame; null removes it. */
    public void setFrame(FrameBorderRes res) {
        // The frame layer gets the current canvas size before the frame is set.
        frameLayer.width = canvasWidth;
        frameLayer.height = canvasHeight;
        frameLayer.setBorderRes(res);
    }

    public FrameBorderRes getFrame() {
        return frameLayer.getCurrentRes();
    }

    public void setFrameSize(int size) {
        frameLayer.setSizeProgress(size);
    }

    public void setFrameHue(int hue) {
        frameLayer.setHue(hue);
    }

    public void setFrameAlpha(int alpha) {
        frameLayer.setAlphaProgress(alpha);
    }

    /**
     * Renders the canvas with maxSize as its longer side: background, photos, the frame layer
     * drawn anew at that size, then the stickers. onSaved is called on the UI thread.
     */
    public void saveBitmap(final int maxSize, final OnSaveListener onSaveListener) {
        // If the canvas has no size yet, onSaved receives null. E.g. a 1080x720 canvas with
        // maxSize 2048 gives a scale of about 1.896 and a 2048x1365 bitmap.
        Bitmap out = null;
        if (canvasWidth > 0 && canvasHeight > 0) {
            float scale = (float) maxSize / Math.max(canvasWidth, canvasHeight);
            out = Bitmap.createBitmap(Math.round(canvasWidth * scale), Math.round(canvasHeight * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.save();
            canvas.scale(scale, scale);
            // Background, photos and frame draw under the scale; the stickers are drawn after
            // restore and take the scale as an argument instead.
            drawPicture(canvas);
            frameLayer.draw(canvas);
            canvas.restore();
            stickerLayer.drawStickers(canvas, scale);
        }
        final Bitmap result = out;
        // Delivery goes through post, so onSaved runs later on the UI thread, even when saveBitmap
        // itself was called there.
        post(new Runnable() {
            @Override
            public void run() {
                onSaveListener.onSaved(result);
            }
        });
    }

    private void drawPicture(Canvas canvas) {
        if (canvasDrawable != null) {
            canvasDrawable.setBounds(0, 0, canvasWidth, canvasHeight);
            canvasDrawable.draw(canvas);
        } else if (bgImage != null) {
            // The image covers the canvas: the larger fit factor is used and the overflow is split
            // evenly on both sides. E.g. a 1000x1000 image on a 500x800 canvas gets s = 0.8 and is
            // drawn 800x800 at x = -150.
            float s = Math.max((float) canvasWidth / bgImage.getWidth(), (float) canvasHeight / bgImage.getHeight());
            Matrix m = new Matrix();
            m.postScale(s, s);
            m.postTranslate((canvasWidth - bgImage.getWidth() * s) / 2f, (canvasHeight - bgImage.getHeight() * s) / 2f);
            canvas.drawBitmap(bgImage, m, paint);
        } else if (bgGradient != null) {
            // The corner radius is zeroed so the gradient fills the whole rectangle.
            bgGradient.setCornerRadius(0);
            bgGradient.setBounds(0, 0, canvasWidth, canvasHeight);
            bgGradient.draw(canvas);
        } else {
            canvas.drawColor(bgColor);
        }
        for (Photo p : photos) {
            // Each shadow is drawn just before its own photo, so it can fall on the photos below
            // but not on those above.
            if (photoShadow) {
                drawShadow(canvas, p);
            }
            canvas.drawBitmap(p.shown, p.matrix, paint);
        }
    }

    /** For a subclass: a background drawn in place of the colour, gradient or image; null for none. */
    protected Drawable canvasDrawable;
    /** For a subclass: each photo casts a shadow. */
    protected boolean photoShadow;
    private Paint shadowPaint;

    private void drawShadow(Canvas canvas, Photo p) {
        if (shadowPaint == null) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(0x66000000);
        }
        // The offset is 2.5% of the bitmap's longer side in bitmap space, so it scales and turns
        // with the photo; e.g. a 1200-pixel side gives 30 pixels before scaling.
        float d = Math.max(p.shown.getWidth(), p.shown.getHeight()) * 0.025f;
        canvas.save();
        canvas.concat(p.matrix);
        canvas.drawRect(d, d, p.shown.getWidth() + d, p.shown.getHeight() + d, shadowPaint);
        canvas.restore();
    }

    /** For a subclass: the photos, in drawing order. */
    protected int getPhotoCount() {
        return photos.size();
    }

    protected Matrix getPhotoMatrix(int index) {
        return photos.get(index).matrix;
    }

    protected Bitmap getPhotoSource(int index) {
        return photos.get(index).src;
    }

    /** The selected photo's index; -1 when none is. */
    protected int getSelectedPhoto() {
        // A null selection gives -1.
        return photos.indexOf(selected);
    }

    /** Shows shown in place of photo index's picture (null: its source), freeing the one shown before. */
    protected void showPhoto(int index, Bitmap shown) {
        Photo p = photos.get(index);
        // The old bitmap is recycled only if it is a copy and not the one being set, so passing
        // the current copy again keeps it.
        if (p.shown != p.src && p.shown != shown) {
            p.shown.recycle();
        }
        p.shown = shown == null ? p.src : shown;
        photoLayer.invalidate();
    }

    protected void invalidatePhotos() {
        photoLayer.invalidate();
    }

    /** Draws the background and photos, and moves, scales and rotates the photo touched. */
    private class PhotoLayer extends View {
        private Photo touched;
        private float lastX, lastY, downX, downY;
        private float lastDistance, lastAngle;
        private boolean moved;

        PhotoLayer(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Zero sizes and repeats of the current size are skipped.
            if (w > 0 && h > 0 && (w != canvasWidth || h != canvasHeight)) {
                updateSize(w, h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawPicture(canvas);
            if (selected != null) {
                RectF r = new RectF(0, 0, selected.shown.getWidth(), selected.shown.getHeight());
                canvas.save();
                canvas.concat(selected.matrix);
                Matrix inverse = new Matrix();
                selected.matrix.invert(inverse);
                // The outline is drawn in bitmap space; scaling the stroke by the inverse's radius
                // keeps it about 4 screen pixels wide at any photo scale.
                selectPaint.setStrokeWidth(4f * inverse.mapRadius(1f));
                canvas.drawRect(r, selectPaint);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    moved = false;
                    touched = null;
                    // The search runs from the top photo down, so the visible one wins; moving it
                    // to the end of the list brings it to the front.
                    for (int i = photos.size() - 1; i >= 0; i--) {
                        if (photos.get(i).contains(lastX, lastY)) {
                            touched = photos.remove(i);
                            photos.add(touched);
                            break;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() == 2) {
                        // The starting distance and angle for a pinch are taken when the second
                        // finger lands.
                        lastDistance = distance(event);
                        lastAngle = angle(event);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (touched == null) {
                        return true;
                    }
                    // A pinch scales by the ratio of finger distances and rotates by the change in
                    // angle, both about the first two pointers' midpoint. Any pinch counts as
                    // movement, so it never ends as a tap.
                    if (event.getPointerCount() >= 2) {
                        float d = distance(event), a = angle(event);
                        float cx = (event.getX(0) + event.getX(1)) / 2f, cy = (event.getY(0) + event.getY(1)) / 2f;
                        if (lastDistance > 0) {
                            touched.matrix.postScale(d / lastDistance, d / lastDistance, cx, cy);
                        }
                        touched.matrix.postRotate(a - lastAngle, cx, cy);
                        lastDistance = d;
                        lastAngle = a;
                        moved = true;
                    } else {
                        // A single finger drags; moved turns true only past 10 pixels from the
                        // down point, so small jitter still ends as a tap.
                        float x = event.getX(), y = event.getY();
                        touched.matrix.postTranslate(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                        moved |= Math.hypot(x - downX, y - downY) > 10;
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap selects the touched photo or, with none under the finger, clears the
                    // selection.
                    if (!moved) {
                        selected = touched;
                        if (listener != null) {
                            if (selected != null) {
                                listener.onImageClick(selected.shown, selected.uri);
                            } else {
                                listener.onDismiss();
                            }
                        }
                    }
                    touched = null;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() == 2) {
                        // When one of two fingers lifts, the drag resumes from the other finger so
                        // the photo does not jump; the action index is 0 or 1 here, so 1 minus it
                        // names the finger that stays.
                        int remaining = 1 - event.getActionIndex();
                        lastX = event.getX(remaining);
                        lastY = event.getY(remaining);
                    }
                    return true;
                default:
                    return true;
            }
        }

        private float distance(MotionEvent e) {
            return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
        }

        /**
         * The angle in degrees of the line from pointer 0 to pointer 1.
         */
        private float angle(MotionEvent e) {
            return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
        }
    }
}
