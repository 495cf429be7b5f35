/*
 * Hosts the ratio picker: a horizontal list backed by FreeScaleAdapter plus a confirm button, with
 * both kinds of event forwarded to one OnScaleSelectedListener. Ratios picked in the list pass
 * through unchanged to onScaleSelected, and the button calls onConfirm. Only the constructor that
 * takes a ratio preselects an entry and scrolls to it. The XML constructors leave the initial
 * ratio at -1 and skip that step.
 */
package com.bramerel.pics.freecollagemodule.view;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;

public class FreeScaleView extends FrameLayout {
    private RecyclerView scaleList; // 尺寸列表
    private FreeScaleAdapter adapter; // 适配器
    private OnScaleSelectedListener listener; // 选择绑定的监听器
    private Context context; // 上下文对象
    private float initialRatio = -1; // 初值比例
    private View confirmButton; // 确认Button

    /**
     * The ratio is stored before initViews runs, since initViews reads it to pick the starting
     * entry.
     */
    public FreeScaleView(Context context, float ratio) {
        super(context);
        this.initialRatio = ratio;
        initViews(context);
    }

    public FreeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FreeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Kept so the item decoration can convert dp to pixels on later layout passes.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boxfree_free_canvas_layout, this, true);
        confirmButton = findViewById(R.id.iv_ratio_sure);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        scaleList = (RecyclerView) findViewById(R.id.scale_list);
        scaleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FreeScaleAdapter();
        adapter.setOnScaleChangedListener(new FreeScaleAdapter.OnScaleChangedListener() {
            @Override
            public void onScaleChanged(float ratio) {
                if (listener != null) {
                    listener.onScaleSelected(ratio);
                }
            }
        });
        scaleList.setAdapter(adapter);

        // 设置间隔
        scaleList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Recomputed on every call: 20 dp before each item, and 30 dp before the first and
                // after the last, so both ends of the list get wider margins than the gaps between
                // items.
                final int M_SPACE = DensityUtil.dip2px(FreeScaleView.this.context, 20);
                final int O_SPACE = DensityUtil.dip2px(FreeScaleView.this.context, 30);
                final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = M_SPACE;
                if (position == 0) {
                    outRect.left = O_SPACE;
                }
                // Only the last item gets a right offset; a list with one item gets 30 dp at both
                // ends.
                if (position == scaleList.getLayoutManager().getItemCount() - 1) {
                    outRect.right = O_SPACE;
                }
            }
        });

        // -1 marks no initial ratio. Any other value, even one that matches no entry, selects
        // something, because selectByRatio falls back to index 0.
        if (initialRatio != -1) {
            final int selected = adapter.selectByRatio(initialRatio);
            // The scroll is posted so it runs on a later turn of the UI thread's message queue
            // rather than while the view is still being built.
            scaleList.post(new Runnable() {
                @Override
                public void run() {
                    scaleList.scrollToPosition(selected);
                }
            });
        }
    }

    /**
     * Events that arrive while no listener is set are dropped, not queued.
     */
    public void setListener(OnScaleSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnScaleSelectedListener {
        void onScaleSelected(float ratio);

        void onConfirm();
    }
}
