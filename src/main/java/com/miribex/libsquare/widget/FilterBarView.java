/*
 * Fills the inflated list with a 64dp text cell for each filter, in list order, and keeps the
 * index of the marked cell in current, starting at the first. A tap moves the mark, updates
 * current, then gives the listener the filter, its name, the new index and the old one.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libsquare.R;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.List;

/** A bar of filters, one named cell each; a tap reports the filter, its name and its place. */
public class FilterBarView extends FrameLayout {

    public interface FilterBarListener {
        void onFilterSelected(WBRes res, String filterName, int pos, int curPos);
    }

    private FilterBarListener listener;
    private int current = 0;

    public FilterBarView(Context context, final List<FilterRes> filters) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_list_bar, this, true);
        final LinearLayout list = findViewById(R.id.square_list);
        int side = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < filters.size(); i++) {
            final int pos = i;
            final FilterRes res = filters.get(i);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(getResources().getColor(R.color.bar_text));
            cell.setBackgroundResource(R.drawable.square_item_bg);
            cell.setText(res.getName());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old cell is found by index, which matches current because cells are
                    // added in list order and never removed; a tap on the marked cell reports pos
                    // equal to curPos.
                    list.getChildAt(current).setSelected(false);
                    v.setSelected(true);
                    int previous = current;
                    current = pos;
                    if (listener != null) {
                        listener.onFilterSelected(res, res.getName(), pos, previous);
                    }
                }
            });
            list.addView(cell, new LinearLayout.LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // An empty list leaves nothing marked and no cell to tap.
        if (list.getChildCount() > 0) {
            list.getChildAt(0).setSelected(true);
        }
    }

    public void setOnFilterBarViewListener(FilterBarListener listener) {
        this.listener = listener;
    }

    /**
     * Only the listener is dropped; the cells stay and taps still move the mark.
     */
    public void dispose() {
        listener = null;
    }
}
