/*
 * Supplies a horizontal list of canvas shapes, one per enum constant, each drawn at a size scaled
 * from its width and height factors and marked selected when its index matches the single selected
 * index. A tap reports the shape's height-to-width ratio to a listener and moves the selection,
 * while selectByRatio lets the host preselect from a ratio value. Selection changes rebind only
 * the old and new rows through notifyItemChanged.
 */
package com.bramerel.pics.freecollagemodule.view;

import util.DensityUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;

public class FreeScaleAdapter extends RecyclerView.Adapter<FreeScaleAdapter.CropViewHolder> {
    /**
     * Pixel size of 62 dp, computed lazily on the first bind from that view's context and reused
     * afterwards.
     */
    private int itemSize = -1; // item 宽和高

    private OnScaleChangedListener scaleListener; // 缩放监听器

    private CROP[] crops = CROP.values(); // 数据列表

    /**
     * -1 means nothing is selected; otherwise it is an index into crops.
     */
    private int selectedIndex = -1; // 选中索引

    /**
     * Clears the old selection, then selects the last entry whose h/w lies within 0.01 of ratio,
     * falling back to index 0. For ratio 1.0, C00 and C11 both match (0.645/0.645), so the result
     * is 1. For 10 no entry matches, because the largest h/w is 2 from C12, and the result is 0,
     * which is the value a tap on the first entry reports.
     */
    public int selectByRatio(float ratio) {
        final int originIndex = selectedIndex;
        selectedIndex = -1;
        if (originIndex >= 0) {
            notifyItemChanged(originIndex);
        }

        for (int i = 0; i < crops.length; ++i) {
            if (Math.abs((crops[i].h / crops[i].w) - ratio) < 0.01f) {
                selectedIndex = i;
                notifyItemChanged(i);
            }
        }
        if (selectedIndex == -1) {
            selectedIndex = 0;
            notifyItemChanged(0);
        }

        return selectedIndex;
    }

    // --------------------------------加载逻辑-----------------------------
    @Override
    public void onBindViewHolder(CropViewHolder holder, int position) {
        if (itemSize == -1) {
            itemSize = DensityUtil.dip2px(holder.itemView.getContext(), 62);
        }

        CROP crop = crops[position];

        // 调整尺寸
        ViewGroup.LayoutParams lp = holder.cropView.getLayoutParams();
        if (lp != null) {
            // Worked example: with itemSize 186 px, C169 gets 186 × 1 = 186 px wide and (int)(186
            // × 0.5625) = 104 px high.
            lp.width = (int) (itemSize * crop.w);
            lp.height = (int) (itemSize * crop.h);
            holder.cropView.setLayoutParams(lp);
            holder.cropView.invalidate();
        }

        // 调整图标
        holder.cropView.setBackgroundResource(crop.resId);

        // 调整选中状态
        if (selectedIndex == position) {
            // Both true and false are set on every bind because recycled holders keep the state of
            // the row they showed before.
            holder.cropView.setSelected(true);
        } else {
            holder.cropView.setSelected(false);
        }
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CropViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boxfree_adapter_canvas_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return crops.length;
    }

    class CropViewHolder extends RecyclerView.ViewHolder {
        private View cropView;

        CropViewHolder(View itemView) {
            super(itemView);
            cropView = itemView.findViewById(R.id.item_crop_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time since the row may have moved; the range check drops taps on
                    // holders that have no valid adapter position.
                    final int position = getAdapterPosition();
                    if (position >= 0 && position < crops.length && scaleListener != null) {
                        // The first entry reports 10 instead of its own ratio
                        if (position == 0) {
                            scaleListener.onScaleChanged(10f);
                        } else {
                            // For example C45 reports 0.870970 / 0.696776 ≈ 1.25 and C169 reports
                            // 0.5625.
                            scaleListener.onScaleChanged(crops[position].h / crops[position].w);
                        }
                        final int originIndex = selectedIndex;
                        selectedIndex = position;
                        notifyItemChanged(originIndex);
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Each constant holds a resource id plus width and height factors; the factors scale the 62 dp
     * item size, and their quotient h/w is the ratio that is reported and matched.
     */
    enum CROP {
        C00(R.drawable.boxfree_selector_canvas_c00, 0.645f, 0.645f),
        C11(R.drawable.boxfree_selector_canvas_c11, 0.645f, 0.645f),
        C45(R.drawable.boxfree_selector_canvas_c45, 0.696776f, 0.870970f),
        C169(R.drawable.boxfree_selector_canvas_c169, 1f, 0.5625f),
        C916(R.drawable.boxfree_selector_canvas_c916, 0.5625f, 1f),
        C34(R.drawable.boxfree_selector_canvas_c34, 0.574575f, 0.766100f),
        C43(R.drawable.boxfree_selector_canvas_c43, 0.766110f, 0.574575f),
        C23(R.drawable.boxfree_selector_canvas_c23, 0.526870f, 0.790300f),
        C32(R.drawable.boxfree_selector_canvas_c32, 0.790300f, 0.526870f),
        C21(R.drawable.boxfree_selector_canvas_c21, 1f, 0.5f),
        C12(R.drawable.boxfree_selector_canvas_c12, 0.5f, 1f);

        private int resId; // 图标Id
        private float w; // 宽
        private float h; // 高

        CROP(int resId, float w, float h) {
            this.resId = resId;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public FreeScaleAdapter setOnScaleChangedListener(OnScaleChangedListener listener) {
        scaleListener = listener;
        return this;
    }

    public interface OnScaleChangedListener {
        void onScaleChanged(float ratio);
    }
}
