/*
 * Shows each LeakItem's asset image in a padded 60dp thumbnail from BgColorAdapter.thumbView, and
 * tracks one selected position, starting at -1 for none. The selected cell gets a white background
 * that shows through the padding. A tap reports the position to the listener first, then moves the
 * selection and redraws only the old and new cells.
 */
package com.bramerel.suit.square.widget.leak;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.widget.groupbg.BgColorAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

import leakdata.LeakItem;
import util.DensityUtil;

/** Light-leak thumbnails; it keeps its own selection, the last item tapped. */
public class LeakAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LeakAdapterClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<LeakItem> items;
    private LeakAdapterClickListener listener;
    private int selectedPosition = -1;

    public LeakAdapter(Context context, List<LeakItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setClickListener(LeakAdapterClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = BgColorAdapter.thumbView(context, 60);
        int pad = DensityUtil.dip2px(context, 3);
        // The 3dp padding leaves a ring around the image where the selection colour is visible.
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        Glide.with(context).load("file:///android_asset/" + items.get(position).getImagePath()).into(view);
        // The background is set on every bind, so a recycled holder never keeps another item's
        // highlight.
        view.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(pos);
            }
            // The listener has already run, so getSelectedPosition called inside onItemClick still
            // returns the previous selection.
            int old = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
