/*
 * Shows one text tab per sticker group in a horizontal list and keeps the selected index here. A
 * tap reads the holder's current position, makes it the selection, rebinds every tab so the
 * colours follow, and then tells the listener. setSelectedPosition moves the highlight without
 * calling the listener.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The sticker bar's group tabs, the selected one in the theme colour. */
public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.Holder> {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private List<CollageStickerGroupRes> groups;
    private OnTabSelectedListener listener;
    /**
     * Index into groups of the highlighted tab; it starts at 0, so the first tab is highlighted
     * until told otherwise.
     */
    private int selected;

    public StickerTabAdapter(Context context, List<CollageStickerGroupRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        // Rebinds all tabs, because both the old and the new selected tab must change colour.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void release() {
        // With the listener dropped, later taps still move the highlight but report nothing.
        listener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        float d = context.getResources().getDisplayMetrics().density;
        // 72 dp wide, so at density 2.0 each tab is 144 px; the height follows the list.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (72 * d), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(groups.get(position).getDisplayName());
        view.setTextColor(position == selected ? 0xffda4254 : 0xff333333);
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, so it stays right
            // after items move; NO_POSITION means the holder is leaving the list, and the tap is
            // ignored.
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                setSelectedPosition(p);
                if (listener != null) {
                    listener.onTabSelected(p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
