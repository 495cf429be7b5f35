/*
 * Shows a horizontal, scrollable list of scale items taken from the ScaleProvider singleton and
 * reports taps to an outside listener. Each constructor runs initView, which inflates the layout,
 * wires the adapter, spacing and layout manager, and attaches a scroll listener. When scrolling
 * stops, the adapter position of the first attached child is written to shared preferences, where
 * getPosition can read it back.
 */
package com.bramerel.suit.collage.widget.template;

import utils.DensityUtil;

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
import com.bramerel.suit.collage.widget.scale.CenterLayoutManager;
import com.bramerel.suit.collage.widget.scale.ScaleProvider;

import java.util.List;

public class CollageTemplateView extends FrameLayout {
    private Context context;

    private RecyclerView recyclerView;
    private ScaleAdapter adapter;
    private CenterLayoutManager layoutManager;

    public CollageTemplateView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_canvas_layout, this, true);
        //template list
        List<ScaleProvider.ScaleItem>scales= ScaleProvider.getInstance().getItems();

        recyclerView = (RecyclerView) findViewById(R.id.scale_list);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ScaleAdapter(context, scales);
        // The callback reads the listener field at tap time, so setListener can be called after
        // construction; with no listener set, the tap is dropped.
        adapter.setSelectListener(new ScaleAdapter.ScaleSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Offsets are recomputed for every item: 20dp on the left between items, 30dp instead on
        // the first item's left, and 30dp on the last item's right. With five items, position 0
        // gets 30dp left, positions 1 to 3 get 20dp left, and position 4 gets 20dp left plus 30dp
        // right. A single item gets 30dp on both sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int offset = DensityUtil.dp(context, 20.0F);
                int edgeOffset = DensityUtil.dp(context, 30.0F);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = offset;
                if (position == 0) {
                    outRect.left = edgeOffset;
                }

                if (position == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                    outRect.right = edgeOffset;
                }
            }
        });

        // Replaces the wrap-content manager set above, so this CenterLayoutManager lays out the
        // list and is the one the scroll listener asks for positions.
        layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new ScrollPositionListener());
    }

    private void setPosition(int centerPosition) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // apply writes in the background and returns at once.
        sharedPreferences.edit().putInt("template_position", centerPosition).apply();
    }

    public CollageTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollageTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int getPosition() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Returns -1 when no position has been saved yet.
        return sharedPreferences.getInt("template_position", -1);
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("template_position_offset", Context.MODE_PRIVATE);
    }

    class ScrollPositionListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Saves only once scrolling has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (layoutManager != null) {
                    // Index 0 is the first attached child view, and its adapter position is what
                    // gets stored; with no attached children, as in an empty list, nothing is
                    // written.
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild == null) {
                        return;
                    }
                    int centerPosition = layoutManager.getPosition(firstChild);
                    setPosition(centerPosition);
                }
            }
        }
    }

    private ScaleAdapter.ScaleSelectListener listener;

    public void setListener(ScaleAdapter.ScaleSelectListener listener) {
        this.listener = listener;
    }
}
