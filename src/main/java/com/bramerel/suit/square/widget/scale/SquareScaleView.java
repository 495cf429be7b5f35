/*
 * Builds the crop-ratio picker: an OK label on top, then a horizontally scrolling row with one
 * 60dp square for each preset ratio. The ratio passed to the constructor decides which square
 * starts highlighted. Tapping a square highlights it and reports its ratio; OK reports a close.
 * Both go through the one listener set by setListener.
 */
package com.bramerel.suit.square.widget.scale;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtil;

/** Canvas ratios; "Ori" (-1) is the photo's own ratio. The selected one is marked. */
public class SquareScaleView extends LinearLayout {

    public interface OnScaleListener {
        void onRatioChanged(float ratio);

        void onClose();
    }

    /**
     * NAMES and RATIOS are read by the same index, so the two arrays must keep equal length and
     * matching order.
     */
    private static final String[] NAMES = {"Ori", "1:1", "4:5", "3:4", "2:3", "9:16", "4:3", "3:2", "16:9"};
    private static final float[] RATIOS = {-1f, 1f, 4 / 5f, 3 / 4f, 2 / 3f, 9 / 16f, 4 / 3f, 3 / 2f, 16 / 9f};
    private OnScaleListener listener;

    public SquareScaleView(Context context, float ratio) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xff262626);
        TextView sure = new TextView(context);
        sure.setText("OK");
        sure.setTag("scale_sure");
        sure.setTextColor(Color.WHITE);
        sure.setGravity(Gravity.END);
        int pad = DensityUtil.dip2px(context, 10);
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(sure);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        final LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
        for (int i = 0; i < NAMES.length; i++) {
            final float r = RATIOS[i];
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setTag(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            // A preset counts as selected when it lies within 0.01 of the given ratio. The closest
            // presets, 3:4 (0.75) and 4:5 (0.8), are 0.05 apart, so at most one matches, and -1
            // matches only Ori.
            item.setBackgroundColor(Math.abs(r - ratio) < 0.01f ? 0xff5c6bc0 : 0xff424242);
            item.setOnClickListener(v -> {
                // Repaints every square so that only the tapped one carries the highlight,
                // whatever was marked before.
                for (int j = 0; j < row.getChildCount(); j++) {
                    row.getChildAt(j).setBackgroundColor(row.getChildAt(j) == v ? 0xff5c6bc0 : 0xff424242);
                }
                if (listener != null) {
                    listener.onRatioChanged(r);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
            // Half the 10dp padding on each side leaves 10dp between neighbouring squares.
            lp.setMargins(pad / 2, 0, pad / 2, 0);
            row.addView(item, lp);
        }
    }

    public void setListener(OnScaleListener listener) {
        this.listener = listener;
    }
}
