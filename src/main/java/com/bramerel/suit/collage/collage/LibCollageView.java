/*
 * Lays photos into a template's cells and draws them in its own onDraw, under three child layers:
 * frame, stickers and texts, and tags. Each cell keeps a source photo, an optional filtered copy,
 * its turn and flips, and the source point shown at the cell centre. setCollageStyle rebuilds the
 * cells from a template and a size. A gesture detector turns touches into taps and long presses,
 * while single-finger moves pan the touched cell's photo. Filters run on a worker thread and are
 * applied on the main thread, where a generation count lets the newest request win.
 */
package com.bramerel.suit.collage.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageFramesViewProcess;
import com.miribex.stylephotocollage.view.collage.TemplateView;

import java.util.ArrayList;
import java.util.List;

import colorfilter.HueColorFilter;
import imagefilter.ImageItem;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.syssnap.DragSnapView;

/**
 * The collage canvas of the newest editor. It draws the background and the photos in the
 * template's cells through TemplateView's cell drawing (borders, round corners, tilt, shadow), and holds above
 * them the frame (CollageFramesViewProcess), the sticker and text layer and the tags. A tap on a
 * photo selects it; a long press picks it for a swap with the next photo tapped; the selected
 * photo can be turned, flipped, filtered or taken out.
 */
public class LibCollageView extends FrameLayout {

    public interface FilterCallback {
        void onFilterFinished();
    }

    public interface FilterClickListener {
        void onFilterClick(RelativeLayout layout);
    }

    public interface TextClickListener {
        void onTextClick(View view, String text);
    }

    /**
     * onExchange gets the long-pressed cell's index, also as a string; onExchangeEnd comes when
     * the swap is made or dropped.
     */
    public interface ExchangeListener {
        void onExchange(View view, int exchangeIndex, String curUri);

        void onExchangeEnd();
    }

    /**
     * This class calls both with null.
     */
    public interface StickerListener {
        void onStickerClick(RelativeLayout layout);

        void onStickerLongClick(RelativeLayout layout);
    }

    public interface SaveListener {
        void onSaved(Bitmap bitmap);
    }

    /** A photo in a cell: its source, the filtered copy shown, its turn and flips, and its pan. */
    private static class Cell {
        Bitmap source;
        Bitmap shown;
        float turn;
        boolean mirror, flip;
        /**
         * The source point, in source pixels, placed at the cell's centre; place() starts it at
         * the middle and pan keeps it within the source.
         */
        float centerX, centerY;
        /**
         * The generation of the last filter request for this cell; a finished result is used only
         * if it still matches.
         */
        int filterGeneration;

        Bitmap bitmap() {
            // Falls back to the source when there is no filtered copy or it has been recycled.
            return shown != null && !shown.isRecycled() ? shown : source;
        }

        /** The photo's width and height after its turn. */
        float turnedWidth() {
            // Only a turn that is a multiple of 180 keeps width and height; any other swaps them,
            // e.g. a 400x300 photo turned 90 is 300 wide and 400 high.
            return turn % 180 == 0 ? bitmap().getWidth() : bitmap().getHeight();
        }

        float turnedHeight() {
            return turn % 180 == 0 ? bitmap().getHeight() : bitmap().getWidth();
        }
    }

    public int imageCount;
    public int bgColor = Color.WHITE;
    /**
     * Holds the filtered copies made by filterCells; a copy is taken out when it is replaced or
     * recycled.
     */
    public List<Bitmap> cachedBitmaps = new ArrayList<>();
    public TextClickListener textListener;
    public ExchangeListener exchangeListener;
    public StickerListener stickerListener;

    private LibTemplateRes template;
    private List<Bitmap> bitmapList;
    private final List<Cell> cells = new ArrayList<>();
    private int viewWidth, viewHeight;
    /**
     * The plain widths are slider values returned by the getters; drawing uses the Px values.
     */
    private int outerWidth = 5, innerWidth = 5, outerPx = 10, innerPx = 10;
    private int radiusPx;
    private int rotationDegree;
    private boolean shadow;
    private Drawable background;
    private float hue;
    /**
     * -1 means no cell; rotate, flip and the single-photo filter act on selected, and focused
     * decides whether its outline shows.
     */
    private int selected = -1;
    private boolean focused;
    /**
     * The cell waiting for a swap after a long press; -1 for none.
     */
    protected int swapFrom = -1;
    private FilterClickListener filterClickListener;
    private ShowTextStickerView textView;

    private final CollageFramesViewProcess frameView;
    private final StickerCanvasView stickerCanvasView;
    private final DragSnapView dragSnapView;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int touched = -1;
    private int filterGeneration;
    private float lastX, lastY;

    public LibCollageView(Context context) {
        this(context, null);
    }

    public LibCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; this turns it on so the collage draws under the
        // children.
        setWillNotDraw(false);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(6f, 3f, 3f, 0x99000000);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(4f);
        selectPaint.setColor(0xffda4254);
        frameView = new CollageFramesViewProcess(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerCanvasView = new StickerCanvasView(context);
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dragSnapView = new DragSnapView(context);
        addView(dragSnapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // onTouchEvent passes every event here, and the detector reports taps and long presses
        // back.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(cellAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongTap(cellAt(e.getX(), e.getY()));
            }
        });
    }

    // ---- template and photos

    public void setCollageStyle(LibTemplateRes res, int height, int width) {
        // A null template keeps the current one, so the call can also just resize.
        if (res != null) {
            template = res;
        }
        viewWidth = width;
        viewHeight = height;
        frameView.width = width;
        frameView.height = height;
        if (template != null) {
            // Cells are kept by position, keeping their photo, turn, flips and pan; extra ones are
            // dropped and new ones start empty.
            List<Cell> old = new ArrayList<>(cells);
            cells.clear();
            for (int i = 0; i < template.getImageCount(); i++) {
                Cell cell = i < old.size() ? old.get(i) : new Cell();
                cells.add(cell);
            }
            for (int i = 0; i < cells.size(); i++) {
                // Empty cells take photos from the list in order, wrapping around; e.g. a 4-cell
                // template with 3 photos puts the first photo in the fourth cell.
                if (cells.get(i).source == null && bitmapList != null && !bitmapList.isEmpty()) {
                    place(cells.get(i), bitmapList.get(i % bitmapList.size()));
                }
            }
        }
        swapFrom = -1;
        invalidate();
    }

    /** The same as setCollageStyle, under the name the editor's subclass calls. */
    public void setCollageTemplate(LibTemplateRes res, int height, int width) {
        setCollageStyle(res, height, width);
    }

    /** The same as setCollageStyle, after photos were added. */
    public void applyCollageStyle(LibTemplateRes res, int height, int width) {
        setCollageStyle(res, height, width);
    }

    /** The list of photos the collage takes its photos from; resetLayout takes one out of it. */
    public void setBitmapList(List<Bitmap> bitmaps) {
        bitmapList = bitmaps;
    }

    /** Puts photo i into cell i; with reset, turns, flips and filters are dropped too. */
    public void setCollageImages(List<Bitmap> bitmaps, boolean reset) {
        // Bitmaps wrap around as in setCollageStyle; a cell already holding the same bitmap is
        // left alone unless reset is true, and an empty list changes nothing.
        for (int i = 0; i < cells.size() && !bitmaps.isEmpty(); i++) {
            Cell cell = cells.get(i);
            Bitmap bitmap = bitmaps.get(i % bitmaps.size());
            if (reset || cell.source != bitmap) {
                cell.turn = 0;
                cell.mirror = cell.flip = false;
                if (cell.shown != null && cell.shown != cell.source) {
                    cachedBitmaps.remove(cell.shown);
                    cell.shown.recycle();
                }
                cell.shown = null;
                place(cell, bitmap);
            }
        }
        invalidate();
    }

    /**
     * The pan point starts at the bitmap's centre, and any filtered copy is dropped.
     */
    private void place(Cell cell, Bitmap bitmap) {
        cell.source = bitmap;
        cell.shown = null;
        cell.centerX = bitmap.getWidth() / 2f;
        cell.centerY = bitmap.getHeight() / 2f;
    }

    /** Takes the selected photo out of the photo list (the template is then chosen again). */
    public void resetLayout() {
        // Removing the source and clearing the cells makes the next setCollageStyle fill every
        // cell again from the shorter list.
        if (selected >= 0 && selected < cells.size() && bitmapList != null) {
            Bitmap gone = cells.get(selected).source;
            bitmapList.remove(gone);
            cells.clear();
        }
        selected = -1;
        swapFrom = -1;
        invalidate();
    }

    // ---- geometry

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    /** The corner radius in dp. */
    public float getRadius() {
        // Stored in pixels and returned in rounded dp; e.g. 30 px at density 3 gives 10.
        return Math.round(radiusPx / getResources().getDisplayMetrics().density);
    }

    /** A border width from its slider value: the inner one innerPx, the outer one outerPx pixels; -1 keeps it. */
    public void setBorderSizes(int value, int innerPx, int outerPx) {
        // A px argument of -1 leaves that border as it is; a border that changes takes value as
        // its slider value.
        if (innerPx != -1) {
            innerWidth = value;
            this.innerPx = innerPx;
        }
        if (outerPx != -1) {
            outerWidth = value;
            this.outerPx = outerPx;
        }
        invalidate();
    }

    public void setCornerRadius(int px) {
        radiusPx = px;
        invalidate();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public boolean isShadow() {
        return shadow;
    }

    // ---- background

    public void setSquareBackground(Drawable drawable) {
        background = drawable;
        invalidate();
    }

    /** Turns the background's hues by degrees (-180..180). */
    public void setHueValue(float degrees) {
        // The new hue shows at the next draw; refreshBackground asks for one.
        hue = degrees;
    }

    public void refreshBackground() {
        invalidate();
    }

    public Drawable getSquareBackground() {
        return background;
    }

    // ---- frame

    public void setFrame(CollageFrameBorderRes res) {
        // Choosing a different frame calls resetAdjust; setting the current one again keeps its
        // state.
        if (res != frameView.getCurrentRes()) {
            frameView.resetAdjust();
        }
        // A frame whose h() is "ori" clears the frame, just like null.
        if (res == null || "ori".equals(res.h())) {
            frameView.setFrameRes(null);
        } else {
            frameView.setFrameRes(res);
        }
        invalidate();
    }

    public void clearFrame() {
        frameView.clearRes();
        frameView.setFrameRes(null);
    }

    public CollageFrameBorderRes getFrame() {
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

    /** false hides the frame (to compare), true shows it again. */
    public void setContrastMode(boolean show) {
        frameView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    // ---- selection and the selected photo

    /** Hides the selection outline; the selected photo stays selected. */
    public void clearSelectedState() {
        invalidate();
    }

    /** Drops the selection outline and a pending swap; the photo last selected stays the one edited. */
    public void releaseFocus() {
        focused = false;
        // A swap still pending is reported as ended.
        if (swapFrom >= 0 && exchangeListener != null) {
            exchangeListener.onExchangeEnd();
        }
        swapFrom = -1;
        stickerCanvasView.releaseFocus();
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Selects the photo in cell index with its outline (-1: none). */
    public void setSelectedIndex(int index) {
        selected = index;
        focused = index >= 0;
        invalidate();
    }

    public void rotateBy(float degrees) {
        if (selected >= 0 && selected < cells.size()) {
            Cell cell = cells.get(selected);
            // Keeps turn in [0, 360) for either sign; e.g. 0 turned by -90 gives ((-90 % 360) +
            // 360) % 360 = 270.
            cell.turn = ((cell.turn + degrees) % 360 + 360) % 360;
            invalidate();
        }
    }

    /** -180 mirrors the selected photo left to right, 0 flips it upside down. */
    public void flipBy(float degrees) {
        if (selected >= 0 && selected < cells.size()) {
            Cell cell = cells.get(selected);
            // Any value other than -180 flips.
            if (degrees == -180f) {
                cell.mirror = !cell.mirror;
            } else {
                cell.flip = !cell.flip;
            }
            invalidate();
        }
    }

    /** Is the photo in cell i shown mirrored (m) or flipped (f), and how far turned. */
    public String describeCell(int i) {
        Cell cell = cells.get(i);
        // E.g. a mirrored photo turned 90 gives "m90"; no flags and no turn give "0".
        return (cell.mirror ? "m" : "") + (cell.flip ? "f" : "") + (int) cell.turn;
    }

    // ---- filters

    public void setFilterOnClickListener(FilterClickListener listener) {
        filterClickListener = listener;
    }

    /** Filters the selected photo in the background. */
    public void setFilter(final GPUImageFilter filter, final FilterCallback callback) {
        final List<Cell> targets = new ArrayList<>();
        if (selected >= 0 && selected < cells.size()) {
            targets.add(cells.get(selected));
        }
        // With no selection the list is empty, yet the worker still runs and the callback still
        // comes.
        filterCells(targets, bitmap -> filter.apply(bitmap), callback);
    }

    /** Filters every photo with the item's filter at intensity (0..100) in the background. */
    public void setAllFilter(Context context, final ImageItem item, final int intensity, final FilterCallback callback) {
        // init runs on the calling thread, before the worker starts.
        item.init(context);
        filterCells(new ArrayList<>(cells), bitmap -> item.apply(bitmap, intensity), callback);
    }

    private interface BitmapOp {
        Bitmap run(Bitmap bitmap);
    }

    private void filterCells(final List<Cell> targets, final BitmapOp op, final FilterCallback callback) {
        // A new generation on the targets marks any earlier unfinished request for those cells as
        // stale.
        final int generation = ++filterGeneration;
        for (Cell cell : targets) {
            cell.filterGeneration = generation;
        }
        new Thread(() -> {
            final List<Bitmap> done = new ArrayList<>();
            for (Cell cell : targets) {
                // This runs off the main thread; a missing or recycled source gives null, which
                // later clears the cell's filtered copy.
                done.add(cell.source == null || cell.source.isRecycled() ? null : op.run(cell.source));
            }
            main.post(() -> {
                for (int i = 0; i < targets.size(); i++) {
                    Cell cell = targets.get(i);
                    // A newer request has claimed this cell, so its result is thrown away unless
                    // it is the source or the copy now shown.
                    if (cell.filterGeneration != generation) {
                        Bitmap stale = done.get(i);
                        if (stale != null && stale != cell.source && stale != cell.shown) {
                            stale.recycle();
                        }
                        continue;
                    }
                    // The old copy is unlisted and freed before the new one is stored.
                    if (cell.shown != null && cell.shown != cell.source) {
                        cachedBitmaps.remove(cell.shown);
                        cell.shown.recycle();
                    }
                    cell.shown = done.get(i);
                    if (cell.shown != null) {
                        cachedBitmaps.add(cell.shown);
                    }
                }
                // The callback runs on the main thread once every target has been updated.
                invalidate();
                if (callback != null) {
                    callback.onFilterFinished();
                }
            });
        }).start();
    }

    // ---- stickers, text, tags

    public int getStickerCount() {
        return stickerCanvasView.getStickersCount();
    }

    public void addSticker(Bitmap bitmap, String url) {
        stickerCanvasView.addSticker(bitmap, url);
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerCanvasView;
    }

    public void addTextView(ShowTextStickerView view) {
        textView = view;
        view.setStickerCanvasView(stickerCanvasView);
    }

    public DragSnapView getDragSnapView() {
        return dragSnapView;
    }

    // ---- save and release

    /** Draws the whole collage with its longer side size pixels long (tags excepted). */
    public void saveBitmap(int size, SaveListener listener) {
        // Uses the collage size if known, otherwise the view's own size. scale brings the longer
        // side to size pixels, e.g. 720x960 with size 1920 gives scale 2 and a 1440x1920 bitmap;
        // each side is at least 1 pixel.
        int w = viewWidth > 0 ? viewWidth : getWidth(), h = viewHeight > 0 ? viewHeight : getHeight();
        float scale = size / (float) Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.save();
        canvas.scale(scale, scale);
        // No selection outlines in the saved image.
        drawCollage(canvas, false);
        if (frameView.getVisibility() == VISIBLE && frameView.getCurrentRes() != null) {
            // The frame is drawn from its bitmap, stretched over the collage rectangle, only while
            // it is set and visible, that is, not in compare mode.
            Bitmap border = frameView.getBitmap();
            if (border != null && !border.isRecycled()) {
                canvas.drawBitmap(border, null, new RectF(0, 0, w, h), bitmapPaint);
            }
        }
        canvas.restore();
        // Stickers draw after restore with their own scale: output width over the sticker layer's
        // width, or over the collage width if the layer has none. The listener is called at once,
        // on the calling thread.
        stickerCanvasView.drawStickers(canvas, out.getWidth() / (float) (stickerCanvasView.getWidth() > 0 ? stickerCanvasView.getWidth() : w));
        listener.onSaved(out);
    }

    public void release() {
        frameView.clearRes();
        stickerCanvasView.releaseFocus();
    }

    /** Frees the filtered copies. */
    public void recycleBitmaps() {
        for (Cell cell : cells) {
            // Sources stay; only copies distinct from them are recycled.
            if (cell.shown != null && cell.shown != cell.source && !cell.shown.isRecycled()) {
                cell.shown.recycle();
            }
            cell.shown = null;
        }
        cachedBitmaps.clear();
    }

    // ---- drawing

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first laid-out size becomes the collage size only if setCollageStyle has not set
        // one.
        if (viewWidth == 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, true);
    }

    private void drawCollage(Canvas canvas, boolean outline) {
        canvas.save();
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        if (background != null) {
            background.setBounds(0, 0, viewWidth, viewHeight);
            // A zero hue clears the colour filter; any other value sets a hue rotation, rebuilt at
            // each draw.
            background.setColorFilter(hue == 0 ? null : HueColorFilter.adjustHue(hue));
            background.draw(canvas);
        } else {
            canvas.drawColor(bgColor);
        }
        if (template != null) {
            for (int i = 0; i < cells.size(); i++) {
                Cell cell = cells.get(i);
                // Empty cells and cells whose bitmap has been recycled are skipped.
                if (cell.source == null || cell.bitmap().isRecycled()) {
                    continue;
                }
                RectF rect = cellRect(i);
                TemplateView.drawPhoto(canvas, cell.bitmap(), photoMatrix(cell, rect), rect, rotationDegree, radiusPx,
                        shadow ? shadowPaint : null, bitmapPaint);
                // The outline marks the focused selected cell and a cell waiting for a swap.
                if (outline && ((focused && i == selected) || i == swapFrom)) {
                    canvas.drawRect(rect, selectPaint);
                }
            }
        }
        canvas.restore();
    }

    /** Cell i in pixels: its template rectangle within the outer border, drawn in by half the inner one. */
    private RectF cellRect(int i) {
        return TemplateView.cellRect(template.getCells().get(i), viewWidth, viewHeight, outerPx, innerPx);
    }

    /** The photo, turned and flipped about its point at the cell's centre, just covering the cell. */
    private static Matrix photoMatrix(Cell cell, RectF rect) {
        // The cover scale is the larger of the two fit factors on the turned size, so the photo
        // fills the cell with no gap; e.g. a 400x300 photo in a 200x200 cell gets s = max(0.5,
        // 0.667) = 0.667.
        float s = Math.max(rect.width() / cell.turnedWidth(), rect.height() / cell.turnedHeight());
        Bitmap b = cell.bitmap();
        // The centre is kept in source pixels; scaling by the shown bitmap's size picks the same
        // point in a filtered copy of a different size.
        float fx = cell.centerX * b.getWidth() / cell.source.getWidth();
        float fy = cell.centerY * b.getHeight() / cell.source.getHeight();
        Matrix m = new Matrix();
        // The pan point goes to the origin, then the photo is flipped, turned, scaled and moved to
        // the cell centre, so flips and turns act about the point shown at the centre.
        m.setTranslate(-fx, -fy);
        m.postScale(cell.mirror ? -1 : 1, cell.flip ? -1 : 1);
        m.postRotate(cell.turn);
        m.postScale(s, s);
        m.postTranslate(rect.centerX(), rect.centerY());
        return m;
    }

    private int cellAt(float x, float y) {
        if (template == null) {
            return -1;
        }
        // The search runs from the last cell, so a cell drawn later wins where cells overlap; the
        // point is first turned back by the collage rotation.
        for (int i = cells.size() - 1; i >= 0; i--) {
            RectF rect = cellRect(i);
            float[] p = TemplateView.unrotate(rect, rotationDegree, x, y);
            if (rect.contains(p[0], p[1])) {
                return i;
            }
        }
        return -1;
    }

    /** A tap swaps with the long-pressed photo, if any; else it selects the photo. */
    private void onTap(int index) {
        if (index < 0) {
            return;
        }
        // With a swap pending, a tap on another cell trades the two cells' whole state (photo,
        // copy, turn, flips, pan); a tap on the same cell just ends the swap.
        if (swapFrom >= 0 && swapFrom < cells.size()) {
            if (swapFrom != index) {
                Cell a = cells.get(swapFrom), b = cells.get(index);
                cells.set(swapFrom, b);
                cells.set(index, a);
            }
            swapFrom = -1;
            selected = index;
            focused = true;
            if (exchangeListener != null) {
                exchangeListener.onExchangeEnd();
            }
        } else {
            selected = index;
            focused = true;
            if (stickerListener != null) {
                stickerListener.onStickerClick(null);
            }
        }
        invalidate();
    }

    /** A long press selects the photo and waits for the photo to swap it with. */
    private void onLongTap(int index) {
        if (index < 0) {
            return;
        }
        selected = index;
        focused = true;
        swapFrom = index;
        if (exchangeListener != null) {
            // The index goes out as an int and again as its string.
            exchangeListener.onExchange(this, index, String.valueOf(index));
        }
        if (stickerListener != null) {
            stickerListener.onStickerLongClick(null);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first; returning true keeps the rest of the
        // gesture coming to this view.
        gestures.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = cellAt(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves pan, and always the cell found at the down point, even
                // after the finger leaves it.
                if (touched >= 0 && touched < cells.size() && event.getPointerCount() == 1) {
                    pan(cells.get(touched), cellRect(touched), x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Pans the photo by (dx, dy) pixels, keeping it over the whole cell. */
    private void pan(Cell cell, RectF rect, float dx, float dy) {
        if (cell.source == null) {
            return;
        }
        // The same cover scale as in photoMatrix.
        float s = Math.max(rect.width() / cell.turnedWidth(), rect.height() / cell.turnedHeight());
        float[] d = {dx, dy};
        Matrix m = new Matrix();
        // The screen drag is rotated back by the collage rotation and the photo's turn into source
        // axes, then divided by the scale. It is subtracted because dragging the photo right
        // brings a point further left to the centre, and a mirror or flip reverses that axis.
        m.setRotate(-rotationDegree - cell.turn);
        m.mapVectors(d);
        // The point is clamped to the source, e.g. 0 to 400 for a photo 400 pixels wide.
        cell.centerX = Math.max(0, Math.min(cell.source.getWidth(), cell.centerX - d[0] / s * (cell.mirror ? -1 : 1)));
        cell.centerY = Math.max(0, Math.min(cell.source.getHeight(), cell.centerY - d[1] / s * (cell.flip ? -1 : 1)));
        invalidate();
    }
}
