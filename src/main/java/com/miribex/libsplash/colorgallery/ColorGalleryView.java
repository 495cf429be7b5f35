/*
 * Fills a horizontal scroll view with one rounded swatch for each entry of MediaLoader.COLORS,
 * sized from dp values, and keeps the selected index in current. Tapping a swatch goes through
 * setPointTo, which restyles the row, scrolls that swatch to the centre and reports its colour.
 * setGalleryItemSize must run before any swatch exists; current starts at 0.
 */
package com.miribex.libsplash.colorgallery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import colors.MediaLoader;

/**
 * A scrolling row of colour swatches (the palette of {@link MediaLoader}). Tapping a swatch selects
 * it and reports its colour; the selected swatch stands taller than the others.
 */
public class ColorGalleryView extends HorizontalScrollView {

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    private final LinearLayout row;
    private ColorChangeListener listener;
    /**
     * An index into MediaLoader.COLORS and into the row's children, which are built in the same
     * order.
     */
    private int current = 0;
    private int itemWidth;
    private int itemHeight;
    private boolean showPointer;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Sizes in dp: each swatch's width and height and the gap between swatches. */
    public void setGalleryItemSize(int width, int height, int spacing, boolean showPointer) {
        // With density 2, a 30 by 45 dp swatch becomes 60 by 90 px; the int cast drops any
        // fraction.
        float density = getResources().getDisplayMetrics().density;
        this.itemWidth = (int) (width * density);
        this.itemHeight = (int) (height * density);
        this.showPointer = showPointer;
        row.removeAllViews();
        int gap = (int) (spacing * density);
        for (int i = 0; i < MediaLoader.COLORS.length; i++) {
            final int index = i;
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(MediaLoader.COLORS[i]);
            swatch.setCornerRadius(4 * density);
            View view = new View(getContext());
            view.setBackground(swatch);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPointTo(index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Each swatch takes half the gap on either side, so neighbours sit a full gap apart
            // and the row ends keep half a gap: 8 dp at density 2 gives 8 px per side and 16 px
            // between swatches.
            lp.setMargins(gap / 2, 0, gap / 2, 0);
            row.addView(view, lp);
        }
        markCurrent();
    }

    /** Like a gallery that reports its first selection once it is on screen. */
    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
        // The first report is posted rather than made at once, so it arrives on a later pass of
        // the UI loop and carries the colour current at that time.
        post(new Runnable() {
            @Override
            public void run() {
                notifyColor();
            }
        });
    }

    public int getCurrentColor() {
        return MediaLoader.COLORS[current];
    }

    /** Selects the swatch at index, brings it into view and reports its colour. */
    public void setPointTo(int index) {
        current = index;
        markCurrent();
        final View child = row.getChildAt(index);
        if (child != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the swatch: with a left edge of 600, a view width of 400 and a
                    // swatch width of 60, it scrolls to 600 - 170 = 430. The scroll is posted so
                    // the widths are read after layout.
                    smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                }
            });
        }
        notifyColor();
    }

    private void markCurrent() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // With the pointer shown, every swatch but the current one is two thirds tall, so 90
            // px becomes 60; without the pointer, all keep the full height.
            child.getLayoutParams().height = (showPointer && i != current) ? itemHeight * 2 / 3 : itemHeight;
            child.requestLayout();
        }
    }

    private void notifyColor() {
        if (listener != null) {
            listener.onColorChanged(getCurrentColor());
        }
    }
}
