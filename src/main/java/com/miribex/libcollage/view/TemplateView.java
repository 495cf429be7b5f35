/*
 * Adds a frame layer and a DragSnapView on top of the base collage view, and routes the base's tap
 * and exchange callbacks to this class's public listeners. A photo tap records its index in
 * lastSelected, which getSelectedBitmap and restoreSelection read later. setCollageStyle records
 * the collage size that setFrameBorder passes to the frame layer, so a style should be set before
 * a frame. getOutputImage renders the collage through saveBitmap and paints the frame bitmap over
 * it before handing the result on.
 */
package com.miribex.libcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramerel.suit.collage.collage.LibCollageView;
import com.bramerel.suit.collage.collage.LibTemplateRes;
import com.miribex.libcollage.frame.FramesViewProcess;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libsquare.res.texture.TextureRes;

import java.util.ArrayList;
import java.util.List;

import imagefilter.ImageItem;
import org.obvivex.instafilter.filter.FilterGroup;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.SysSnap.DragSnapView;

/**
 * The middle-generation editor's collage canvas: the app's collage drawing (LibCollageView: photos
 * in the template's cells, borders, corners, tilt, shadow, background with its hue, stickers, text)
 * with the nine-piece frame over it and the tag layer. A tapped photo is selected for the photo bar
 * and swaps with the next photo tapped.
 */
public class TemplateView extends LibCollageView {

    public interface FilterOnClickListener {
        void onRemoveFilterBar(RelativeLayout layout);
    }

    public interface OnImageSwapListener {
        void onImageSwap(View v, String path);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, String path);
    }

    public interface OnEditBarListener {
        void onHideEditBar(RelativeLayout sourceContainer);

        void onShowEditBar(RelativeLayout sourceContainer);
    }

    public interface OnOutputImageListener {
        void onOutputImage(Bitmap bitmap);
    }

    public interface OnFilterAppliedListener {
        void onApplied();
    }

    public List<Bitmap> tempBitmaps = new ArrayList<>();
    public OnImageSwapListener swapListener;
    public OnItemClickListener itemClickListener;
    public OnEditBarListener editBarListener;

    /**
     * Inserted at child index 1 in the constructor, so it draws over the base's first child and
     * under children added after it, such as the snap view.
     */
    private final FramesViewProcess frameLayer;
    private final DragSnapView snapView;
    /**
     * Stays -1 until a photo is tapped; getSelectedBitmap returns null while it is negative.
     */
    private int lastSelected = -1;
    /**
     * Recorded by setCollageStyle; until then both are 0, and that is the size setFrameBorder
     * would give the frame.
     */
    private int collageWidth, collageHeight;
    /**
     * The list handed to setBitmapList, held by reference so that getSelectedBitmap can pick from
     * it.
     */
    private List<Bitmap> photos;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameLayer = new FramesViewProcess(context);
        addView(frameLayer, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        snapView = new DragSnapView(context);
        addView(snapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // On a photo tap, the base's selected index becomes lastSelected and goes to the item
        // listener, also as text for the path, so index 2 sends "2". The edit bar is then shown
        // with no container, and the index is set again as the selection and as swapFrom.
        stickerListener = new StickerListener() {
            @Override
            public void onStickerClick(RelativeLayout layout) {
                int index = getSelectedIndex();
                lastSelected = index;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(TemplateView.this, index, String.valueOf(index));
                }
                if (editBarListener != null) {
                    editBarListener.onShowEditBar(null);
                }
                setSelectedIndex(index);
                swapFrom = index;
            }

            @Override
            public void onStickerLongClick(RelativeLayout layout) {
            }
        };
        // Only the end of an exchange is forwarded, always with an empty path; the per-step
        // onExchange does nothing.
        exchangeListener = new ExchangeListener() {
            @Override
            public void onExchange(View view, int exchangeIndex, String curUri) {
            }

            @Override
            public void onExchangeEnd() {
                if (swapListener != null) {
                    swapListener.onImageSwap(TemplateView.this, "");
                }
            }
        };
    }

    /**
     * The base takes height before width; both are kept for the frame layer.
     */
    @Override
    public void setCollageStyle(LibTemplateRes res, int height, int width) {
        collageWidth = width;
        collageHeight = height;
        super.setCollageStyle(res, height, width);
    }

    @Override
    public void setBitmapList(List<Bitmap> bitmaps) {
        photos = bitmaps;
        super.setBitmapList(bitmaps);
    }

    /** The photo last tapped, or null. */
    public Bitmap getSelectedBitmap() {
        // The index is wrapped by the photo count: lastSelected 4 with three photos returns
        // photos.get(1).
        return photos == null || photos.isEmpty() || lastSelected < 0 ? null : photos.get(lastSelected % photos.size());
    }

    public void setFilterOnClickListener(FilterOnClickListener listener) {
        // The cast sends the wrapped listener to the base's FilterClickListener overload rather
        // than back into this method.
        setFilterOnClickListener((FilterClickListener) layout -> listener.onRemoveFilterBar(layout));
    }

    // ---- selection

    public void cancelSelection() {
        releaseFocus();
    }

    public void clearSelection() {
        cancelSelection();
    }

    public void restoreSelection() {
        // Before any tap, this passes -1 to setSelectedIndex.
        setSelectedIndex(lastSelected);
    }

    public void flipSelected(float degrees) {
        flipBy(degrees);
    }

    public void rotateSelected(float degrees) {
        rotateBy(degrees);
    }

    /** Filters the selected photo. */
    public void setFilter(FilterRes res) {
        setFilter(GPUFilterFactory.createFilterForType(getContext(), res.getFilterType()), null);
    }

    /** Filters every photo with the group at strength (0..100) off the main thread. */
    public void setAllFilter(Context context, final FilterGroup group, int strength, final OnFilterAppliedListener listener) {
        // Runs each filter of the group in turn, each on the previous result, and recycles every
        // intermediate bitmap but never the input. With filters A and B, A makes t1 from the
        // input, B makes t2 from t1, t1 is recycled and t2 is returned. setFilterType switches the
        // item to the next filter before each apply.
        ImageItem item = new ImageItem() {
            @Override
            public Bitmap apply(Bitmap bitmap, int intensity) {
                Bitmap out = bitmap;
                for (GPUFilterType type : group.getFilters()) {
                    setFilterType(type);
                    Bitmap next = super.apply(out, intensity);
                    if (out != bitmap) {
                        out.recycle();
                    }
                    out = next;
                }
                // When out is still the input, as with an empty group, an immutable ARGB_8888 copy
                // is returned, so the result is never the input object itself.
                return out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : out;
            }
        };
        setAllFilter(context, item, strength, () -> {
            if (listener != null) {
                listener.onApplied();
            }
        });
    }

    // ---- borders

    public void changeBorder(int value, int innerPx, int outerPx) {
        setBorderSizes(value, innerPx, outerPx);
    }

    // ---- background

    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        setSquareBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes into the base's bgColor field and the drawable background is cleared
        // through setSquareBackground(null), instead of using View's own setBackgroundColor.
        bgColor = color;
        setSquareBackground(null);
    }

    public void setViewGradientBackground(Drawable gradient) {
        setSquareBackground(gradient);
    }

    /** A texture tiled over the background (any type but 0), or stretched over it. */
    public void setBackground(int type, TextureRes res) {
        // A texture with no local bitmap leaves the background unchanged.
        Bitmap bitmap = res.getLocalImageBitmap();
        if (bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Type 0 keeps the default stretch; any other type repeats the texture on both axes.
        if (type != 0) {
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        setSquareBackground(drawable);
    }

    public void applyHue() {
        refreshBackground();
    }

    // ---- frame and tags

    @Override
    public DragSnapView getDragSnapView() {
        return snapView;
    }

    public void setFrameBorder(FrameBorderRes res) {
        resizeFrameBorder(res, collageWidth, collageHeight);
    }

    public void setFrame(FrameBorderRes res) {
        setFrameBorder(res);
    }

    public void resizeFrameBorder(FrameBorderRes res, int width, int height) {
        frameLayer.width = width;
        frameLayer.height = height;
        frameLayer.setBorderRes(res);
    }

    public FrameBorderRes getFrameBorder() {
        // A frame counts as set only while the layer holds a bitmap; otherwise this returns null,
        // even if a resource was given.
        return frameLayer.getBitmap() == null ? null : frameLayer.getCurrentRes();
    }

    // ---- output

    /** The whole collage, its longer side maxSize, the frame over it. */
    public void getOutputImage(int maxSize, final OnOutputImageListener listener) {
        // The frame bitmap is stretched over the whole output with bitmap filtering: for a 2048 by
        // 1536 result it is drawn into the rectangle from 0,0 to 2048,1536. A missing or recycled
        // frame is skipped and the collage is passed on as it is.
        saveBitmap(maxSize, bitmap -> {
            Bitmap border = frameLayer.getBitmap();
            if (border != null && !border.isRecycled()) {
                new Canvas(bitmap).drawBitmap(border, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            listener.onOutputImage(bitmap);
        });
    }

    public void clearCollage() {
        recycleBitmaps();
        frameLayer.clear();
    }
}
