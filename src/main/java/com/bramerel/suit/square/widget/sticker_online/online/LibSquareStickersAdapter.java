/*
 * Adapts the catalogue list for a staggered grid. Adapter position 0 is a full-width banner pager,
 * built once when its holder is created, and position p shows groups.get(p - 1). Group cells show
 * a cover, a name and a Free/Downloaded label. Cell taps and banner taps both go to the single
 * ItemClickListener, and because positions are offset by one, cell taps report the group's index
 * in the list rather than the adapter position.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;
import com.bumptech.glide.Glide;

import java.util.List;

/** The sticker store's grid: row 0 the banner pager, then one cell per group; taps report the group's index. */
public class LibSquareStickersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Kept by reference, so a reorder of the caller's list shows up at the next bind; item counts
     * come from this list.
     */
    private final List<SquareStickerGroupRes> groups;
    private ItemClickListener listener;

    public LibSquareStickersAdapter(Context context, List<SquareStickerGroupRes> groups, List<SquareStickerGroupRes> extra) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the banner; type 1 is every group cell.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner.
        return groups.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            ViewPager pager = new ViewPager(context);
            pager.setId(R.id.stickers_banner_pager);
            // The banner adapter gets the same group list. Its listener forwards the banner's
            // position unchanged to this adapter's listener.
            LibSquareStickersBannerPagerAdapter banners = new LibSquareStickersBannerPagerAdapter(context, groups);
            banners.setOnBannerClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            pager.setAdapter(banners);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().widthPixels * 184 / 328);
            // Full span stretches the banner across every column of the staggered grid.
            lp.setFullSpan(true);
            pager.setLayoutParams(lp);
            view = pager;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.square_item_sticker_group, parent, false);
        }
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The banner needs no binding, since its pager was set up in onCreateViewHolder.
            return;
        }
        SquareStickerGroupRes group = groups.get(position - 1);
        // Asset groups (type 1) load null, so Glide shows the placeholder; other groups load their
        // cover URL. Any type other than 0, assets included, is labelled "Downloaded".
        Glide.with(context).load(group.getType() == 1 ? null : group.getBannerUrl())
                .placeholder(R.drawable.square_stickers_liblist_item_icon_default)
                .into((ImageView) holder.itemView.findViewById(R.id.group_cover));
        ((TextView) holder.itemView.findViewById(R.id.group_name)).setText(group.getName());
        ((TextView) holder.itemView.findViewById(R.id.group_state)).setText(group.getType() == 0 ? "Free" : "Downloaded");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's current place at tap time; subtracting
                    // one turns it into the group index.
                    listener.onItemClick(holder.getAdapterPosition() - 1);
                }
            }
        });
    }
}
