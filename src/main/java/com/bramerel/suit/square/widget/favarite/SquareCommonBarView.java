/*
 * Inflates the bar's layout into this frame and gives each view id in ITEMS a click that reports
 * the matching entry of INDEX. setImgAddVisible and setBlurImage update only the blur cell's plus
 * sign and picture.
 */
package com.bramerel.suit.square.widget.favarite;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.suit.square.R;

/**
 * The "Popular" bar: 0 reset, 1 straw, 2 blur (its cell shows the blur source, with a "+" while a
 * second tap would pick another), 4 shadow, 5 overlay, 6 mosaic; favorite_sure closes it.
 */
public class SquareCommonBarView extends FrameLayout {

    public interface OnCommonClickedListener {
        void onCommonClicked(int index);
    }

    private static final int[] ITEMS = {R.id.common_reset, R.id.common_straw, R.id.common_blur,
            R.id.common_shadow, R.id.common_overlay, R.id.common_mosaic};
    /**
     * This array runs parallel to ITEMS, so both must keep the same length and order. Index 3 is
     * never reported, so common_shadow at i = 3 reports 4.
     */
    private static final int[] INDEX = {0, 1, 2, 4, 5, 6};
    private OnCommonClickedListener listener;

    public SquareCommonBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_view_common_bar, this, true);
        for (int i = 0; i < ITEMS.length; i++) {
            // The value is copied per iteration so each lambda keeps its own index.
            final int index = INDEX[i];
            findViewById(ITEMS[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCommonClicked(index);
                }
            });
        }
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }

    public void setImgAddVisible(boolean visible) {
        // GONE also removes the plus sign from layout, so the cell's picture can take its space.
        findViewById(R.id.common_blur_add).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBlurImage(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.common_blur_image)).setImageBitmap(bitmap);
    }
}
