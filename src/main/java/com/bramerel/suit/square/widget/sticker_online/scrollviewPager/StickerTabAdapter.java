/*
 * Shows one 44dp icon per catalogue group in a RecyclerView and tracks one selected position. A
 * tap marks the tapped tab through setSelectedTab and then reports its position to the listener.
 * setSelectedTab can also be called from outside to follow a page change. Asset groups show their
 * first sticker as the icon; other groups show their icon URL.
 */
package com.bramerel.suit.square.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.R;
import com.bumptech.glide.Glide;

import java.util.List;

import util.DensityUtil;

/** The sticker bar's tabs: one icon per group, the selected one marked. */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.Holder> {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private Context context;
    private final List<SquareStickerGroupRes> groups;
    /**
     * Starts at 0, so the first tab is marked until another position is set.
     */
    private int selected;
    private OnTabSelectedListener listener;

    public StickerTabAdapter(Context context, List<SquareStickerGroupRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setSelectedTab(int position) {
        int old = selected;
        selected = position;
        // Rebinding only the old and the new position moves the mark without redrawing every tab.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener, so taps after this report nothing.
     */
    public void release() {
        listener = null;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        int size = DensityUtil.dip2px(context, 44);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setPadding(size / 6, size / 6, size / 6, size / 6);
        // The selector background draws the mark from the selected state set in onBindViewHolder.
        icon.setBackgroundResource(R.drawable.square_selector_sticker_tab);
        return new Holder(icon);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        SquareStickerGroupRes group = groups.get(position);
        // In StickerManager, asset groups get no icon file name, so their first sticker is used as
        // the icon; an asset group with no stickers falls back to its icon file name.
        String model = group.getType() == 1 && group.getStickerCount() > 0
                ? StickerGroupPage.model(group.getStickers().get(0)) : group.getIconFileName();
        Glide.with(context).load(model).into((ImageView) holder.itemView);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the reported index stays correct after
                // inserts or moves.
                int pos = holder.getAdapterPosition();
                setSelectedTab(pos);
                if (listener != null) {
                    listener.onTabSelected(pos);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
