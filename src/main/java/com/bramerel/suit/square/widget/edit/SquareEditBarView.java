/*
 * Builds a horizontal bar of seven equal-width, 80dp-tall text cells, one per entry of NAMES.
 * Tapping cell i reports code i + 1 to the listener. The listener field is read at click time, so
 * it can be set or replaced at any moment.
 */
package com.bramerel.suit.square.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtil;

/** Photo edit buttons: 1 zoom in, 2 zoom out, 3 rotate right, 4 rotate left, 5 mirror, 6 flip, 7 original. */
public class SquareEditBarView extends LinearLayout {

    public interface OnSizeEditBarViewListener {
        void onSizeEditClick(int cropType);
    }

    private static final String[] NAMES = {"Zoom in", "Zoom out", "Right", "Left", "Mirror", "Flip", "Original"};
    private OnSizeEditBarViewListener listener;

    public SquareEditBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xff262626);
        setMinimumHeight(DensityUtil.dip2px(context, 80));
        for (int i = 0; i < NAMES.length; i++) {
            // The code is copied to a final per-iteration variable for the lambda and is 1-based,
            // so the first cell ("Zoom in") reports 1 and the last ("Original") reports 7.
            final int code = i + 1;
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            // The tag carries the same code the click reports.
            item.setTag(code);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setTextSize(11);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSizeEditClick(code);
                }
            });
            addView(item, new LayoutParams(0, DensityUtil.dip2px(context, 80), 1));
        }
    }

    public void setOnSizeEditBarViewListener(OnSizeEditBarViewListener listener) {
        this.listener = listener;
    }
}
