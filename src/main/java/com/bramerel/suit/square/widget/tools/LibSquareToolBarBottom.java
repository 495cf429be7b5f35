/*
 * A dark horizontal strip of two equal-width white text buttons, Enhance and Crop, each reporting
 * its fixed type id to one listener when tapped.
 */
package com.bramerel.suit.square.widget.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The second tool row: 32 AI enhance, 33 crop. */
public class LibSquareToolBarBottom extends LinearLayout {

    public interface OnSquareToolsBottomClickListener {
        void onItemClick(int typeId);
    }

    private OnSquareToolsBottomClickListener listener;

    public LibSquareToolBarBottom(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xff262626);
        add(context, "Enhance", 32);
        add(context, "Crop", 33);
    }

    /**
     * Each item gets width 0 and weight 1, so the row splits evenly among the items added; the id
     * is also kept as the view's tag.
     */
    private void add(Context context, String name, final int id) {
        TextView item = new TextView(context);
        item.setText(name);
        item.setTag(id);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        // The listener is read at tap time, so it may be set after construction; taps before then
        // do nothing.
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(id);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSquareToolsBottomClickListener(OnSquareToolsBottomClickListener listener) {
        this.listener = listener;
    }
}
