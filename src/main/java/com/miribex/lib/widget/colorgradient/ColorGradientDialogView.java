package com.miribex.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The content of the gradient dialog: a preview of a left-to-right gradient over a row of colours
 * for its start (tagged "start0", "start1", ...) and a row for its end ("end0", ...).
 */
public class ColorGradientDialogView extends LinearLayout {

    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    protected final int[] colors;
    private final View preview;

    /** colors: the gradient's start and end at first. */
    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        this.colors = colors.clone();
        setOrientation(VERTICAL);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setPadding(size / 4, size / 4, size / 4, size / 4);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, size * 3 / 2));
        addRow("start", 0, size);
        addRow("end", 1, size);
        updateGradient();
    }

    private void addRow(String tag, final int index, int size) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < PALETTE.length; i++) {
            final int color = PALETTE[i];
            View swatch = new View(getContext());
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(color);
            fill.setStroke(2, Color.GRAY);
            swatch.setBackground(fill);
            swatch.setTag(tag + i);
            swatch.setOnClickListener(v -> {
                colors[index] = color;
                updateGradient();
            });
            LayoutParams lp = new LayoutParams(0, size, 1);
            lp.setMargins(2, size / 4, 2, 0);
            row.addView(swatch, lp);
        }
        addView(row);
    }

    /** A new drawable of the gradient as chosen now. */
    public Drawable getGradientDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors.clone());
    }

    /** Shows the chosen gradient in the preview. */
    public void updateGradient() {
        preview.setBackground(getGradientDrawable());
    }
}
