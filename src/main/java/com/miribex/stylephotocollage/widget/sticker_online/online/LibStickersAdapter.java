/*
 * Lays out the online sticker store as one flat list on a staggered grid. Row 0 is a banner pager,
 * and sortedGroups sets the order of the group blocks, each a title row followed by its sticker
 * cells. locate turns a flat position into a group and sticker index, and both getItemViewType and
 * onBindViewHolder rely on it. Clicks report the group's index in groups, not its place in
 * sortedGroups.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import org.obvivex.sysresource.resource.WBImageRes;

import java.util.List;

/**
 * The sticker store's rows: the banner first, then for each group (in the saved order) a title
 * row and its stickers. A tap on a group's rows or on its banner gives the group's index in the list.
 */
public class LibStickersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int groupIndex);
    }

    private static final int BANNER = 0, TITLE = 1, STICKER = 2;

    private final Context context;
    private final List<GroupRes> groups;
    private final List<GroupRes> sortedGroups;
    private ItemClickListener listener;

    public LibStickersAdapter(Context context, List<GroupRes> groups, List<GroupRes> sortedGroups) {
        this.context = context;
        this.groups = groups;
        this.sortedGroups = sortedGroups;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the banner, and each group adds its title plus one row per sticker. The
        // count walks groups while locate walks sortedGroups, so both lists must hold the same
        // groups.
        int n = 1;
        for (GroupRes g : groups) {
            n += 1 + g.getStickerList().size();
        }
        return n;
    }

    /** {the group's index in the list, -1 for its title row or the sticker index}; null for the banner row. */
    private int[] locate(int position) {
        // p is the offset past the banner. With sorted sticker counts 3 and 2, position 0 gives p
        // -1 and so null, and position 1 gives p 0, the first title. Position 4 gives sticker 2.
        // Position 5 leaves p 4, which minus 4 is 0, the second title, and position 7 gives that
        // group's sticker 1.
        int p = position - 1;
        for (int g = 0; p >= 0 && g < sortedGroups.size(); g++) {
            int size = sortedGroups.get(g).getStickerList().size();
            if (p <= size) {
                // indexOf maps back to the group's place in groups, which both clicks and binding
                // use.
                return new int[]{groups.indexOf(sortedGroups.get(g)), p - 1};
            }
            p -= size + 1;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at == null ? BANNER : at[1] < 0 ? TITLE : STICKER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = viewType == BANNER ? R.layout.onlinestickers_banner_row
                : viewType == TITLE ? R.layout.onlinestickers_title_item : R.layout.onlinestickers_sticker_item;
        View view = inflater.inflate(layout, parent, false);
        // Banner and title rows get full-span params so they stretch across every grid column,
        // while sticker cells take one column each.
        if (viewType != STICKER) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams());
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int[] at = locate(position);
        View view = holder.itemView;
        if (at == null) {
            // A new banner adapter is made on every bind with the listener set at that moment. A
            // listener set later reaches the banner only after this row is bound again.
            LibStickersBannerPagerAdapter banner = new LibStickersBannerPagerAdapter(context, groups);
            banner.setOnItemClickListener(listener);
            ((ViewPager) view.findViewById(R.id.banner_pager)).setAdapter(banner);
            return;
        }
        GroupRes group = groups.get(at[0]);
        if (at[1] < 0) {
            ((TextView) view.findViewById(R.id.title_name)).setText(group.getName());
        } else {
            WBImageRes sticker = (WBImageRes) group.getStickerList().get(at[1]);
            Glide.with(context).load(sticker.getImageFileName()).into((ImageView) view.findViewById(R.id.sticker_image));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(at[0]);
                }
            }
        });
    }
}
