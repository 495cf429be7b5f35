/*
 * Lays the store out as one flat list of rows. Row 0 is the banner, and each group takes a header
 * row plus one row per child, so a group with n children spans n+1 rows. find walks the groups
 * adding up these spans to map a row to its group and header flag, and getItemCount uses the same
 * sum. View type 1 (banner and headers) spans the full grid width at 48dp, while type 0 cells are
 * 64dp.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.List;

/**
 * The sticker store: a banner row, then per group a header row (its name, downloaded or not) and
 * a cell per sticker. A tap on a group's row or cells tells the group's index.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private final List<CollageStickerGroupRes> groups;
    private OnItemClickListener listener;

    public StickerGroupAdapter(Context context, List<CollageStickerGroupRes> groups, List<CollageStickerGroupRes> loaded) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The group of a row (-1 for the banner), and whether the row is the group's header. */
    private int[] find(int position) {
        if (position == 0) {
            return new int[]{-1, 1};
        }
        int row = 1;
        for (int g = 0; g < groups.size(); g++) {
            // With groups of 2 and 3 children, row 1 is group 0's header and rows 2-3 its cells.
            // Row 4 is group 1's header and rows 5-7 its cells, and getItemCount gives 8.
            int size = groups.get(g).getChildren().size() + 1;
            if (position < row + size) {
                return new int[]{g, position == row ? 1 : 0};
            }
            row += size;
        }
        // A row past the last group is treated like the banner.
        return new int[]{-1, 1};
    }

    @Override
    public int getItemViewType(int position) {
        return find(position)[1];
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        float d = context.getResources().getDisplayMetrics().density;
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) ((viewType == 1 ? 48 : 64) * d));
        // Banner and headers take the full span, so each starts a new line in the staggered grid
        // while cells share lines.
        lp.setFullSpan(viewType == 1);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        int[] at = find(position);
        final int group = at[0];
        if (group < 0) {
            view.setText("Stickers");
            view.setBackgroundColor(0xffda4254);
            view.setTextColor(Color.WHITE);
            // Tag and listener are reset because holders are reused, and the banner shares view
            // type 1 with the headers.
            view.setTag(null);
            view.setOnClickListener(null);
            return;
        }
        CollageStickerGroupRes res = groups.get(group);
        boolean downloaded = res.getItemCount() == 2;
        if (at[1] == 1) {
            view.setText(res.getDisplayName() + (downloaded ? " \u2713" : "  \u2193"));
            // The tag names the header by its group index, e.g. store_group_0.
            view.setTag("store_group_" + group);
            view.setBackgroundColor(0xfff2f2f2);
        } else {
            view.setText("");
            view.setTag(null);
            view.setBackgroundColor(downloaded ? 0xffb2dfdb : 0xffe0e0e0);
        }
        view.setTextColor(0xff333333);
        view.setOnClickListener(v -> {
            if (listener != null) {
                // A group's header and all its cells report the group index, not the row position.
                listener.onItemClick(group);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 1;
        for (CollageStickerGroupRes group : groups) {
            count += group.getChildren().size() + 1;
        }
        return count;
    }
}
