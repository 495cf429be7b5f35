package com.miribex.stylephotocollage.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.lib.resource.WBImageRes;
import com.miribex.stylephotocollage.manager.resource.TemplateRes;
import com.miribex.stylephotocollage.view.FramesViewProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * The template collage. Each photo fills one cell of the template, scaled to cover it; a drag pans
 * it and a pinch zooms it within its cell, and a long press followed by a tap on another cell
 * swaps two photos. Around and between the cells runs the background (a colour, a gradient, an
 * image tiled or scaled, a blurred photo, or none); the cells may have round corners, a tilt and a
 * shadow; a frame border and stickers lie on top. The collage is drawn in its own size
 * (setCollageStyle), and getOutputImage draws the same at another size.
 */
public class TemplateView extends View {

    public interface OnItemClickListener {
        void ItemClick(View view, String name);
    }

    /** mode 1: the photo waits for the tap on the photo to swap with. */
    public interface OnItemLongClickListener {
        void ItemLongClick(View view, int mode, String name);
    }

    public interface onFilterClickListener {
        void addFilterBar(RelativeLayout filterBar);

        void removeFilterBar(RelativeLayout filterBar);
    }

    public interface onOutputImageListener {
        void onOutputImageFinish(Bitmap bitmap);
    }

    private enum BgType {
        NONE, COLOR, GRADIENT, IMAGE, BITMAP
    }

    /** A photo in a cell: zoom over the covering scale, and the photo's point at the cell's centre. */
    private static class Cell {
        Bitmap bitmap;
        float zoom = 1f;
        float centerX, centerY;
    }

    private static class Sticker {
        Bitmap bitmap;
        float x, y, size;

        RectF bounds() {
            float h = size * bitmap.getHeight() / bitmap.getWidth();
            return new RectF(x - size / 2, y - h / 2, x + size / 2, y + h / 2);
        }
    }

    private static final float MAX_ZOOM = 4f;

    public int imagecount;
    public List<Bitmap> bmps;
    public OnItemClickListener mItemlistener;
    public OnItemLongClickListener mItemLonglistener;
    private onFilterClickListener filterClickListener;

    private TemplateRes template;
    private int viewWidth, viewHeight;
    private final List<Cell> cells = new ArrayList<Cell>();
    /** Border widths as their sliders give them, and in pixels. */
    private int outerWidth = 5, innerWidth = 5, outerPx = 10, innerPx = 10;
    private int radiusPx;
    private int rotationDegree;
    private boolean shadow;

    private BgType bgType = BgType.COLOR;
    private int bgColor = Color.WHITE;
    private Drawable bgDrawable;
    private Bitmap bgBitmap;
    private boolean bgTiled;

    private final FramesViewProcess frame;
    private final List<Sticker> stickers = new ArrayList<Sticker>();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;
    private Cell touchedCell;
    private Sticker touchedSticker;
    private float lastX, lastY;
    private int swapFrom = -1;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new FramesViewProcess(context, null);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(6f, 3f, 3f, 0x99000000);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(cellAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = cellAt(e.getX(), e.getY());
                if (index >= 0 && touchedSticker == null) {
                    swapFrom = index;
                    if (mItemLonglistener != null) {
                        mItemLonglistener.ItemLongClick(TemplateView.this, 1, String.valueOf(index));
                    }
                }
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (touchedCell != null && touchedCell.bitmap != null) {
                    int index = cells.indexOf(touchedCell);
                    zoom(touchedCell, cellRect(index), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setFilterOnClickListener(onFilterClickListener listener) {
        filterClickListener = listener;
    }

    /** Takes template (null keeps the current one) at height x width; the photos stay in their cells. */
    public void setCollageStyle(TemplateRes res, int height, int width) {
        if (res != null) {
            template = res;
        }
        viewWidth = width;
        viewHeight = height;
        if (template != null) {
            List<Bitmap> photos = new ArrayList<Bitmap>();
            for (Cell cell : cells) {
                if (cell.bitmap != null) {
                    photos.add(cell.bitmap);
                }
            }
            cells.clear();
            for (int i = 0; i < template.getCells().size(); i++) {
                cells.add(new Cell());
            }
            if (!photos.isEmpty()) {
                setCollageImages(photos, true);
            }
        }
        swapFrom = -1;
        requestLayout();
        invalidate();
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        bmps = bitmaps;
    }

    /** Puts photo i into cell i; with reset, each photo is centred again at its covering scale. */
    public void setCollageImages(List<Bitmap> bitmaps, boolean reset) {
        for (int i = 0; i < cells.size() && !bitmaps.isEmpty(); i++) {
            Cell cell = cells.get(i);
            Bitmap bitmap = bitmaps.get(i % bitmaps.size());
            if (reset || cell.bitmap != bitmap) {
                cell.zoom = 1f;
                cell.centerX = bitmap.getWidth() / 2f;
                cell.centerY = bitmap.getHeight() / 2f;
            }
            cell.bitmap = bitmap;
        }
        invalidate();
    }

    /** Ends a swap that waits for its second photo. */
    public void resetPopupWindow() {
        swapFrom = -1;
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    /** The corner radius in dp, as its slider gives it. */
    public float getRadius() {
        return Math.round(radiusPx / getResources().getDisplayMetrics().density);
    }

    /**
     * Sets a border width to value (as its slider gives it): the inner one to innerPx pixels, the
     * outer one to outerPx pixels; -1 leaves that border as it is.
     */
    public void Changelayout(int value, int innerPx, int outerPx) {
        if (innerPx != -1) {
            innerWidth = value;
            this.innerPx = innerPx;
        }
        if (outerPx != -1) {
            outerWidth = value;
            this.outerPx = outerPx;
        }
        clampCells();
        invalidate();
    }

    public void changeCornerRadius(int px) {
        radiusPx = px;
        invalidate();
    }

    /** Tilts every cell by degree about its centre. */
    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        setBg(BgType.COLOR, null, null);
        bgColor = color;
    }

    public void setViewGradientBackground(Drawable drawable) {
        setBg(BgType.GRADIENT, drawable, null);
    }

    /** Shows the gradient background again, sized to the collage. */
    public void updateGradientBackground() {
        if (bgType == BgType.GRADIENT) {
            bgDrawable.setBounds(0, 0, viewWidth, viewHeight);
            invalidate();
        }
    }

    /** type 1: res's image as the background, tiled unless its fit type is SCALE. */
    public void setBackground(int type, WBImageRes res) {
        Bitmap image = res.getLocalImageBitmap();
        if (image != null) {
            setBg(BgType.IMAGE, null, image);
            bgTiled = res.getFitType() != WBImageRes.FitType.SCALE;
        }
    }

    /** A photo as the background (the drawable of the bitmap), scaled to cover the collage. */
    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        setBg(BgType.BITMAP, drawable, bitmap);
    }

    public void noBg() {
        setBg(BgType.NONE, null, null);
    }

    private void setBg(BgType type, Drawable drawable, Bitmap bitmap) {
        if (bgBitmap != null && bgBitmap != bitmap && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgType = type;
        bgDrawable = drawable;
        bgBitmap = bitmap;
        invalidate();
    }

    /** The border res over the collage at its size; one without pieces removes the border. */
    public void addFrame(FrameBorderRes res) {
        addFrame(res, viewWidth, viewHeight);
    }

    public void addFrame(FrameBorderRes res, int width, int height) {
        frame.width = width;
        frame.height = height;
        frame.changeRes(res);
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds a sticker a quarter of the collage wide at the centre, each next one a little lower right. */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        sticker.size = Math.min(viewWidth, viewHeight) / 4f;
        sticker.x = viewWidth / 2f + stickers.size() * sticker.size / 4;
        sticker.y = viewHeight / 2f + stickers.size() * sticker.size / 4;
        stickers.add(sticker);
        invalidate();
    }

    /** Drops the cells, stickers, frame and background images; the photos (bmps) stay. */
    public void restCollageViewAndClearBitmap() {
        cells.clear();
        template = null;
        for (Sticker sticker : stickers) {
            sticker.bitmap.recycle();
        }
        stickers.clear();
        frame.changeRes(null);
        setBg(BgType.COLOR, null, null);
    }

    /** Draws the collage with its longer side size pixels long and hands it to the listener. */
    public void getOutputImage(int size, onOutputImageListener listener) {
        float scale = size / (float) Math.max(viewWidth, viewHeight);
        Bitmap out = Bitmap.createBitmap(Math.round(viewWidth * scale), Math.round(viewHeight * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(scale, scale);
        drawCollage(canvas);
        listener.onOutputImageFinish(out);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas);
    }

    private void drawCollage(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        drawBackground(canvas);
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            if (cell.bitmap == null || cell.bitmap.isRecycled()) {
                continue;
            }
            RectF rect = cellRect(i);
            drawPhoto(canvas, cell.bitmap, photoMatrix(cell, rect), rect, rotationDegree, radiusPx,
                    shadow ? shadowPaint : null, bitmapPaint);
        }
        Bitmap border = frame.getBitmap();
        if (border != null && !border.isRecycled()) {
            canvas.drawBitmap(border, null, new RectF(0, 0, viewWidth, viewHeight), bitmapPaint);
        }
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, null, sticker.bounds(), bitmapPaint);
        }
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        if (bgType == BgType.COLOR) {
            canvas.drawColor(bgColor);
        } else if (bgType == BgType.GRADIENT || bgType == BgType.BITMAP) {
            if (bgType == BgType.BITMAP) {
                float scale = Math.max(viewWidth / (float) bgBitmap.getWidth(), viewHeight / (float) bgBitmap.getHeight());
                int w = Math.round(bgBitmap.getWidth() * scale), h = Math.round(bgBitmap.getHeight() * scale);
                bgDrawable.setBounds((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
            } else {
                bgDrawable.setBounds(0, 0, viewWidth, viewHeight);
            }
            bgDrawable.draw(canvas);
        } else if (bgType == BgType.IMAGE) {
            if (bgTiled) {
                Paint tiles = new Paint(Paint.FILTER_BITMAP_FLAG);
                tiles.setShader(new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(0, 0, viewWidth, viewHeight, tiles);
            } else {
                canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, viewWidth, viewHeight), bitmapPaint);
            }
        }
    }

    /**
     * Draws the photo through matrix into its cell rect, tilted by degree about the cell's centre,
     * with corners of radius and, given a shadowPaint, a shadow under it. The newest editor's
     * LibCollageView draws its photos through it too.
     */
    public static void drawPhoto(Canvas canvas, Bitmap bitmap, Matrix matrix, RectF rect, int degree, int radius,
                                 Paint shadowPaint, Paint paint) {
        canvas.save();
        canvas.rotate(degree, rect.centerX(), rect.centerY());
        if (shadowPaint != null) {
            canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        }
        Path clip = new Path();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    private RectF cellRect(int i) {
        return cellRect(template.getCells().get(i), viewWidth, viewHeight, outerPx, innerPx);
    }

    /**
     * A template's cell f in the pixels of a width x height collage: its rectangle within the outer
     * border, each side inside the collage drawn in by half the inner border.
     */
    public static RectF cellRect(RectF f, int width, int height, int outerPx, int innerPx) {
        float w = width - 2 * outerPx, h = height - 2 * outerPx, half = innerPx / 2f;
        return new RectF(outerPx + f.left * w + (f.left > 0 ? half : 0),
                outerPx + f.top * h + (f.top > 0 ? half : 0),
                outerPx + f.right * w - (f.right < 1 ? half : 0),
                outerPx + f.bottom * h - (f.bottom < 1 ? half : 0));
    }

    /** The scale at which the cell's photo just covers rect, times its zoom. */
    private static float scale(Cell cell, RectF rect) {
        return Math.max(rect.width() / cell.bitmap.getWidth(), rect.height() / cell.bitmap.getHeight()) * cell.zoom;
    }

    private static Matrix photoMatrix(Cell cell, RectF rect) {
        float s = scale(cell, rect);
        Matrix m = new Matrix();
        m.setTranslate(-cell.centerX, -cell.centerY);
        m.postScale(s, s);
        m.postTranslate(rect.centerX(), rect.centerY());
        return m;
    }

    /** Keeps the photo's centre where the photo still covers the whole cell. */
    private static void clamp(Cell cell, RectF rect) {
        float s = scale(cell, rect);
        float halfW = Math.min(rect.width() / 2 / s, cell.bitmap.getWidth() / 2f);
        float halfH = Math.min(rect.height() / 2 / s, cell.bitmap.getHeight() / 2f);
        cell.centerX = Math.max(halfW, Math.min(cell.bitmap.getWidth() - halfW, cell.centerX));
        cell.centerY = Math.max(halfH, Math.min(cell.bitmap.getHeight() - halfH, cell.centerY));
    }

    private void clampCells() {
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).bitmap != null) {
                clamp(cells.get(i), cellRect(i));
            }
        }
    }

    /** Zooms the photo by factor about the focus point (collage pixels), between 1 and MAX_ZOOM. */
    private void zoom(Cell cell, RectF rect, float factor, float focusX, float focusY) {
        float[] focus = unrotate(rect, focusX, focusY);
        float s = scale(cell, rect);
        float px = cell.centerX + (focus[0] - rect.centerX()) / s;
        float py = cell.centerY + (focus[1] - rect.centerY()) / s;
        cell.zoom = Math.max(1f, Math.min(MAX_ZOOM, cell.zoom * factor));
        s = scale(cell, rect);
        cell.centerX = px - (focus[0] - rect.centerX()) / s;
        cell.centerY = py - (focus[1] - rect.centerY()) / s;
        clamp(cell, rect);
        invalidate();
    }

    private float[] unrotate(RectF rect, float x, float y) {
        return unrotate(rect, rotationDegree, x, y);
    }

    /** The point (collage pixels) in the frame of the cell rect before its tilt by degree. */
    public static float[] unrotate(RectF rect, int degree, float x, float y) {
        float[] p = {x, y};
        Matrix m = new Matrix();
        m.setRotate(-degree, rect.centerX(), rect.centerY());
        m.mapPoints(p);
        return p;
    }

    /** The cell under the point, or -1. */
    private int cellAt(float x, float y) {
        for (int i = cells.size() - 1; i >= 0; i--) {
            RectF rect = cellRect(i);
            float[] p = unrotate(rect, x, y);
            if (rect.contains(p[0], p[1])) {
                return i;
            }
        }
        return -1;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).bounds().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** A tap on a cell swaps it with the long-pressed one, if any, or is reported. */
    private void onTap(int index) {
        if (index < 0 || touchedSticker != null) {
            return;
        }
        if (swapFrom >= 0 && swapFrom < cells.size() && swapFrom != index) {
            List<Bitmap> photos = new ArrayList<Bitmap>();
            for (Cell cell : cells) {
                photos.add(cell.bitmap);
            }
            photos.set(index, cells.get(swapFrom).bitmap);
            photos.set(swapFrom, cells.get(index).bitmap);
            setCollageImages(photos, false);
        }
        swapFrom = -1;
        if (mItemlistener != null) {
            mItemlistener.ItemClick(this, String.valueOf(index));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        float x = event.getX(event.getActionIndex()), y = event.getY(event.getActionIndex());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedSticker = stickerAt(x, y);
                int index = touchedSticker == null ? cellAt(x, y) : -1;
                touchedCell = index >= 0 ? cells.get(index) : null;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int other = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !pinch.isInProgress()) {
                    drag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the touched sticker, or pans the touched photo, by (dx, dy) collage pixels. */
    private void drag(float dx, float dy) {
        if (touchedSticker != null) {
            touchedSticker.x += dx;
            touchedSticker.y += dy;
        } else if (touchedCell != null && touchedCell.bitmap != null) {
            RectF rect = cellRect(cells.indexOf(touchedCell));
            float[] d = {dx, dy};
            Matrix m = new Matrix();
            m.setRotate(-rotationDegree);
            m.mapVectors(d);
            float s = scale(touchedCell, rect);
            touchedCell.centerX -= d[0] / s;
            touchedCell.centerY -= d[1] / s;
            clamp(touchedCell, rect);
        }
        invalidate();
    }
}
