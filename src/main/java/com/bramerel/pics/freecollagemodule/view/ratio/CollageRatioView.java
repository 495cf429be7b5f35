/*
 * Shows the ratio items from MediaLoader in a horizontal RecyclerView and passes taps on to an
 * outside listener. Every constructor runs init, which inflates the layout, sets up a
 * RatioAdapter, adds edge spacing and installs a CenterLayoutManager. When a scroll comes to rest,
 * the value h0 returns for the first attached child is saved under the "position" key of the
 * "sp_canvas_position" preferences file.
 */
package com.bramerel.pics.freecollagemodule.view.ratio;

import utils.DensityUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;

import java.util.List;

public class CollageRatioView extends FrameLayout {
    private RecyclerView recyclerView;
    private RatioAdapter adapter;
    private CenterLayoutManager layoutManager;
    private Context context;
    private RatioAdapter.OnItemClickListener listener;

    public CollageRatioView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boxfree_free_canvas_layout, this, true);

        List<MediaLoader.RatioItem> sizes = MediaLoader.getInstance().getRatioItems();
        recyclerView = (RecyclerView) findViewById(R.id.scale_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new RatioAdapter(context, sizes);
        // Adapter clicks go through this inner listener, so setListener can be called or changed
        // after init. Taps made before any listener is set are dropped.
        adapter.setOnItemClickListener(new RatioAdapter.OnItemClickListener () {
            @Override
            public void onItemClick(int pos, MediaLoader.RatioItem info) {
                if(listener != null) listener.onItemClick(pos, info);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 20 dp on its left. The item whose a() is 0 gets 30 dp there
                // instead, and the item whose a() equals Y() minus one also gets 30 dp on its
                // right.
                int space = DensityUtil.dp2px(CollageRatioView.this.context, 20);
                int firstWidth = DensityUtil.dp2px(CollageRatioView.this.context, 30);
                int childCount = ((RecyclerView.LayoutParams) view.getLayoutParams()).a();
                outRect.left = space;
                if (childCount == 0) {
                    outRect.left = firstWidth;
                }
                if (childCount == recyclerView.getLayoutManager().Y() - 1) {
                    outRect.right = firstWidth;
                }
            }
        });
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.z2(0);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new SavePositionScrollListener());
    }

    class SavePositionScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            boolean isIdleState = (newState == RecyclerView.SCROLL_STATE_IDLE);
            // Only the idle state is handled, so one value is written per finished scroll or fling
            // rather than on every frame. The null check covers a list with no attached children.
            if (isIdleState && layoutManager != null) {
                View firstVisibleChild = recyclerView.getChildAt(0);
                if (firstVisibleChild == null) {
                    return;
                }
                int position = layoutManager.h0(firstVisibleChild);
                setPosition(position);
            }
        }
    }

    private void setPosition(int position) {
        getSharedPreferences().edit().putInt("position", position).apply();
    }

    public CollageRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getPosition() {
        // Returns -1 when nothing has been saved yet.
        return getSharedPreferences().getInt("position", -1);
    }

    private SharedPreferences getSharedPreferences() {
        // This file name differs from the one NewFreeScaleView uses, so the two views keep
        // separate saved positions.
        return context.getSharedPreferences("sp_canvas_position", Context.MODE_PRIVATE);
    }

    public void setListener(RatioAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
