/*
 * Supplies ten fixed aspect-ratio tiles to a RecyclerView. Each tile is drawn at a 62dp base size
 * scaled by its width and height factors, and one selected position is tracked across rebinds. A
 * tap sends the tile's height-to-width ratio to the listener and moves the highlight.
 * selectByRatio() picks a tile from a given ratio without calling the listener. The ratio is
 * always h divided by w; for example, C169 with w 1 and h 0.5625 gives 0.5625.
 */
package com.miribex.libcollage.widget.scale;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libcollage.R;

import util.DensityUtil;

public class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.CropViewHolder> {

    /**
     * The w and h factors scale the base size. Their quotient h/w is the ratio that is reported
     * and matched: C45 gives 0.87097 / 0.696776 ≈ 1.25, and C11 gives 1.
     */
    enum CROP
    {
        C11(R.drawable.selector_canvas_c11, 0.645f,0.645f),
        C45(R.drawable.selector_canvas_c45, 0.696776f,0.87097f),
        C169(R.drawable.selector_canvas_c169, 1, 0.5625f),
        C916(R.drawable.selector_canvas_c916, 0.5625f, 1),
        C34(R.drawable.selector_canvas_c34, 0.574575f, 0.7661f),
        C43(R.drawable.selector_canvas_c43, 0.76611f, 0.574575f),
        C23(R.drawable.selector_canvas_c23, 0.52687f, 0.7903f),
        C32(R.drawable.selector_canvas_c32,0.7903f, 0.52687f),
        C21(R.drawable.selector_canvas_c21, 1,0.5f),
        C12(R.drawable.selector_canvas_c12, 0.5f, 1);

        //图标，宽，高
        private int resId; private float w,h;

        CROP(int resId, float w, float h) {
            this.resId = resId;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * -1 means not yet computed. It is filled at the first bind because DensityUtil.dip2px needs a context.
     */
    private int itemSize = -1;
    /**
     * -1 means no tile is highlighted.
     */
    private int selectedPosition = -1;
    private OnRatioSelectedListener listener;
    private CROP[] crops = CROP.values();

    @Override
    public int getItemCount() {
        return crops.length;
    }

    @NonNull
    @Override
    public CropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CropViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_canvas_item, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CropViewHolder viewHolder, int position) {
        // Example: with itemSize 186, C169 binds at 186 by 104, because 186 × 0.5625 = 104.6 is
        // truncated.
        if (itemSize == -1) {
            itemSize = DensityUtil.dip2px(viewHolder.itemView.getContext(), 62.0f);
        }
        CROP crop = crops[position];
        ViewGroup.LayoutParams layoutParams = viewHolder.cropView.getLayoutParams();
        // If the layout params are null, the tile keeps its inflated size, but it still gets its
        // background and its selected state.
        if (layoutParams != null) {
            layoutParams.width = (int) (itemSize * crop.w);
            layoutParams.height = (int) (itemSize * crop.h);
            viewHolder.cropView.setLayoutParams(layoutParams);
            viewHolder.cropView.invalidate();
        }
        viewHolder.cropView.setBackgroundResource(crop.resId);
        if (selectedPosition == position) {
            viewHolder.cropView.setSelected(true);
        } else {
            viewHolder.cropView.setSelected(false);
        }
    }

    /**
     * Clears the old highlight, then scans every tile for an h/w ratio within 0.01 of the
     * argument. For example, 1.3333 matches C34, whose ratio is 0.7661 / 0.574575. If several
     * tiles match, the last one wins. If none match, tile 0 (C11) is selected. Returns the chosen
     * index.
     */
    public int selectByRatio(float ratio) {
        int preSelect = selectedPosition;
        selectedPosition = -1;
        if (preSelect >= 0) {
            notifyItemChanged(preSelect);
        }
        for (int i = 0; i < crops.length; i++) {
            float cratio = crops[i].h / crops[i].w;
            if (Math.abs(cratio - ratio) < 0.01f) {
                selectedPosition = i;
                notifyItemChanged(i);
            }
        }
        if (selectedPosition == -1) {
            selectedPosition = 0;
            notifyItemChanged(0);
        }
        return selectedPosition;
    }

    class CropViewHolder extends RecyclerView.ViewHolder {

        private View cropView;

        CropViewHolder(final View itemView) {
            super(itemView);
            cropView = itemView.findViewById(R.id.item_crop_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition() can be -1 while layout is pending, so the range check
                    // skips that case. With no listener set, a tap changes nothing, not even the
                    // highlight.
                    if (position >= 0 && position < crops.length && listener != null) {
                        listener.onRatioSelected(crops[position].h/crops[position].w);
                        int preSelect = selectedPosition;
                        selectedPosition = position;
                        // Both the old and the new position are rebound, so onBindViewHolder moves
                        // the selected state from one tile to the other.
                        notifyItemChanged(preSelect);
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Returns the adapter, so calls can be chained.
     */
    public ScaleAdapter setListener(OnRatioSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnRatioSelectedListener{
        void onRatioSelected(float ratio);
    }
}
