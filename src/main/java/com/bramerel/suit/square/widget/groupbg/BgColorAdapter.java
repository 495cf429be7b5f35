/*
 * Binds each WBRes of a list to a square ImageView. A ColorBgRes becomes a flat background colour
 * and a GradientBgRes its gradient drawable. Any other resource is an icon loaded by Glide, from a
 * file path for ONLINE resources and from the assets folder otherwise. A tap reports the holder's
 * current adapter position. Subclasses choose the cell size through the protected constructor, and
 * LeakAdapter also uses thumbView.
 */
package com.bramerel.suit.square.widget.groupbg;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import colorbg.ColorBgRes;
import bgres.GradientBgRes;

import org.obvivex.sysresource.resource.WBRes;

import util.DensityUtil;

/** The backgrounds of one group: colour swatches, gradients or image thumbnails. */
public class BgColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface BgColorClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<? extends WBRes> items;
    private final int cellDp;
    private BgColorClickListener listener;

    public BgColorAdapter(Context context, List<? extends WBRes> items) {
        // Public callers get 48dp cells.
        this(context, items, 48);
    }

    /** cellDp: the side of a thumbnail, in dp. */
    protected BgColorAdapter(Context context, List<? extends WBRes> items, int cellDp) {
        this.context = context;
        // The list is kept by reference, so changes to it show only after the owner notifies this
        // adapter.
        this.items = items;
        this.cellDp = cellDp;
    }

    public void setClickListener(BgColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(thumbView(context, cellDp)) {
        };
    }

    /** A square thumbnail of the given side in dp, with a small margin, its image cropped to fill it. */
    public static ImageView thumbView(Context context, int dp) {
        ImageView view = new ImageView(context);
        int size = DensityUtil.dip2px(context, dp);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        // The margins are raw pixels, unlike the size, which is converted from dp.
        lp.setMargins(4, 4, 4, 4);
        view.setLayoutParams(lp);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        WBRes res = items.get(position);
        // Holders are reused across items, so both the picture and the background are cleared
        // first; otherwise a recycled cell could keep the previous item's colour or image beneath
        // the new one.
        view.setImageDrawable(null);
        view.setBackground(null);
        if (res instanceof ColorBgRes) {
            view.setBackgroundColor(((ColorBgRes) res).getColor());
        } else if (res instanceof GradientBgRes) {
            view.setBackground(((GradientBgRes) res).getGradientDrawable());
        } else if (res.getIconType() == WBRes.LocationType.ONLINE) {
            // For ONLINE resources the icon name is a path on the device's storage, not an asset
            // name.
            Glide.with(context).load(new File(res.getIconFileName())).into(view);
        } else {
            Glide.with(context).load("file:///android_asset/" + res.getIconFileName()).into(view);
        }
        view.setOnClickListener(v -> {
            // The position is read at tap time because items may have moved since binding;
            // NO_POSITION means the holder is being removed, and the tap is then ignored.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
