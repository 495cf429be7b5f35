/*
 * Builds one fixed-width text button per tool id in a horizontally scrolling row, in the order of
 * IDS, and tags each button with its id. A tap sends that id to the listener, and the tags let
 * setIsShowTools and setIsShowRemove find the Tools (23) and Remove (22) buttons later.
 */
package com.bramerel.suit.square.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.suit.square.R;

import util.DensityUtil;

/** The square editor's tool strip; a tap reports the tool's id (1-9, 16-24). */
public class LibSquareBottomBar extends HorizontalScrollView {

    public interface OnBottomBarListener {
        void onItemClick(int type);
    }

    /**
     * IDS and NAMES run in parallel: the name at each index labels the id at the same index, so
     * the two arrays must change together.
     */
    private static final int[] IDS = {23, 20, 1, 2, 3, 16, 18, 6, 8, 24, 5, 21, 4, 7, 9, 17, 19, 22};
    private static final String[] NAMES = {"Tools", "Popular", "Canvas", "Blur", "Background", "Frame", "Border",
            "Sticker", "Text", "Snap", "Filter", "Effect", "Leak", "Edit", "Crop", "Adjust", "Shape", "Remove"};
    private final LinearLayout strip;
    private OnBottomBarListener listener;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
        // 64 dp per button, converted to pixels once and used for every button.
        int w = DensityUtil.dip2px(context, 64);
        for (int i = 0; i < IDS.length; i++) {
            final int id = IDS[i];
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setTag(id);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setTextSize(11);
            item.setBackgroundResource(R.drawable.square_bar_item_bg);
            if (id == 23) {
                // Only the Tools button gets a resource id, so it can be found by R.id.fl_tools.
                item.setId(R.id.fl_tools);
            }
            // Each lambda holds its own copy of id, so each button reports its own tool.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(id);
                }
            });
            strip.addView(item, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setIsShowTools(boolean show) {
        // Finds the button by the Integer tag set in the constructor; GONE also removes its space
        // from the row.
        strip.findViewWithTag(23).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsShowRemove(boolean show) {
        strip.findViewWithTag(22).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }
}
