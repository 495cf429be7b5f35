/*
 * Hosts a horizontal RecyclerView of ScaleAdapter tiles inside a frame and forwards each tapped
 * tile's ratio to a ScaleListener. The preRatio constructor highlights the tile that matches the
 * given ratio and scrolls to it after the current work is done. The listener can be set after
 * construction, because it is read at tap time. Taps made while no listener is set are dropped.
 */
package com.miribex.libcollage.widget.scale;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libcollage.R;

import util.DensityUtil;

public class ScaleView extends FrameLayout {

    /**
     * -1 means no preset ratio. Only the preRatio constructor sets this field, so views built from
     * attributes start with nothing highlighted.
     */
    private float ratio = -1;
    private Context context;
    private RecyclerView recyclerView;
    private ScaleAdapter adapter;
    private ScaleListener listener;

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    public ScaleView(@NonNull Context context, float preRatio) {
        super(context);
        ratio = preRatio;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_canvas_layout, this, true);
        recyclerView = findViewById(R.id.scale_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ScaleAdapter();
        // The adapter calls this inner listener, which reads the outer listener field at tap time.
        adapter.setListener(new ScaleAdapter.OnRatioSelectedListener() {
            @Override
            public void onRatioSelected(float ratio) {
                if (listener != null) {
                    listener.onRatioChanged(ratio);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets a left margin of DensityUtil.dip2px(context, 20). The first item instead gets
                // DensityUtil.dip2px(context, 30) on its left, and the last gets DensityUtil.dip2px(context, 30) on its right.
                int margin = DensityUtil.dip2px(ScaleView.this.context, 20.0f);
                // Example: if dip2px returns 60 and 90, the middle tiles are 60 apart, and the row
                // has 90 before the first tile and after the last.
                int padding = DensityUtil.dip2px(ScaleView.this.context, 30.0f);
                outRect.left = margin;
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == 0) {
                    outRect.left = padding;
                }
                // The last index is read from the layout manager's item count, which here is the
                // adapter's 10 tiles.
                if (position == recyclerView.getLayoutManager().getItemCount() - 1) {
                    outRect.right = padding;
                }
            }
        });

        // selectByRatio() never calls the listener, so a preset ratio does not trigger
        // onRatioChanged.
        if (ratio != -1) {
            final int position = adapter.selectByRatio(ratio);
            // posts the scroll to the view's message queue, so it runs after init() and the
            // constructor return, not during them.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }
    }

    public ScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface ScaleListener {
        void onRatioChanged(float ratio);
    }
}
