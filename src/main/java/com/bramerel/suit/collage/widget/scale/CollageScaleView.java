/*
 * Frame view with a horizontal list of the scale options from ScaleProvider. It forwards item
 * clicks to an outside listener and centres the selected item. initView inflates the layout,
 * builds the adapter, adds spacing and installs CenterLayoutManager. When scrolling stops, the
 * position of the first attached child is saved under "position" in the "rv_position_offset"
 * preferences. selectScale reads that value back as the start position that sets the centring
 * speed.
 */
package com.bramerel.suit.collage.widget.scale;

import util.DisplayUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import java.util.List;

public class CollageScaleView extends FrameLayout {

    private RecyclerView scaleList;
    private ScaleAdapter scaleAdapter;
    private ScaleAdapter.OnItemClickListener listener;
    private CenterLayoutManager centerLayoutManager;
    private Context context;

    public CollageScaleView(Context context) {
        super(context);
        initView(context);
    }

    public CollageScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollageScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // 将布局文件加载到该视图中
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_canvas_layout, this, true);
        List<ScaleProvider.ScaleItem> scales = ScaleProvider.get().getScales();
        scaleList = findViewById(R.id.scale_list);
        // This manager is replaced by centerLayoutManager below, which is the one that stays
        // active.
        scaleList.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        scaleAdapter = new ScaleAdapter(context, scales);
        // The inner listener reads the listener field at click time, so setListener can be called
        // at any time; clicks before it is set are dropped.
        scaleAdapter.setOnItemClickListener(new ScaleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, ScaleProvider.ScaleItem item) {
                if (listener != null) {
                    listener.onItemClick(i, item);
                }
            }
        });
        scaleList.setAdapter(scaleAdapter);
        scaleList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 20dp on its left, the first gets 30dp instead, and the last also
                // gets 30dp on its right, which lets the ends scroll to the centre more easily.
                int itemSpace = DisplayUtil.dip2px(context, 20);
                int sideSpace = DisplayUtil.dip2px(context, 30);
                int position=((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                //add space between items
                outRect.left = itemSpace;
                // add more space for first item
                if (position == 0) {
                    outRect.left = sideSpace;
                }
                //add more space after last item
                if (position == scaleList.getLayoutManager().getItemCount() - 1)
                {
                    outRect.right = sideSpace;
                }
            }
        });

        centerLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scaleList.setLayoutManager(centerLayoutManager);
        scaleList.addOnScrollListener(new ScrollPositionSaver());
    }

    class ScrollPositionSaver extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            boolean stopped = newState == RecyclerView.SCROLL_STATE_IDLE;
            if (stopped && centerLayoutManager != null) {
                // Child 0 is the first attached view, not the centred one; with no children
                // nothing is saved.
                View itemView = recyclerView.getChildAt(0);
                if (itemView == null) {
                    return;
                }
                // Converts the child view into its adapter position, which is the value stored in
                // the preferences.
                int pos = centerLayoutManager.getPosition(itemView);
                setPosition(pos);
            }
        }
    }

    private int getPosition() {
        // Returns -1 when no scroll has finished yet, and selectScale then skips its second
        // scroll.
        return getSharedPreferences().getInt("position", -1);
    }

    private void setPosition(int position) {
        SharedPreferences preferences = getSharedPreferences();
        // apply() writes in the background, so a read right after may still see the earlier value.
        preferences.edit().putInt("position", position).apply();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("rv_position_offset", Context.MODE_PRIVATE);
    }

    public void setListener(ScaleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the item in the adapter, then scrolls; the range check covers only the first scroll.
     * When a saved position exists, the second scroll starts a new smooth scroll with speed set by
     * the distance. For example, saved 1 and index 6 give a distance of 5.
     */
    public void selectScale(int index) {
        scaleAdapter.select(index);
        List<ScaleProvider.ScaleItem> items = ScaleProvider.get().getScales();
        if (index >= 0 && index < items.size()) {
            scaleList.smoothScrollToPosition(index);
        }
        if (scaleList != null && centerLayoutManager != null) {
            int oldPosition = getPosition();
            if (oldPosition >= 0) {
                centerLayoutManager.smoothScrollToCenter(scaleList, new RecyclerView.State(), oldPosition, index);
            }
        }
    }
}
