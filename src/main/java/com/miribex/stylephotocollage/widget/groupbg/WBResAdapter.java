/*
 * Binds a group's backgrounds to square icons from item_bg_res and reports taps by position. The
 * icon depends on the type: a ColorRes shows as a flat colour, a GradientRes as its gradient
 * drawable and an image resource as its local bitmap. The list is the one passed in, kept by
 * reference, so reported positions refer to that list.
 */
package com.miribex.stylephotocollage.widget.groupbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libsquare.res.gradient.GradientRes;
import com.miribex.stylephotocollage.R;

import org.obvivex.lib.resource.ColorRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.List;

/** The background panel's second row: the backgrounds of a group, each shown as itself. */
public class WBResAdapter extends RecyclerView.Adapter<WBResAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<WBRes> items;
    private OnItemClickListener listener;

    public WBResAdapter(Context context, List<WBRes> items) {
        this.context = context;
        // Not copied; changes to the caller's list show once the adapter is notified.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bg_res, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WBRes res = items.get(position);
        // The checks run in this order, so a resource matching more than one type is drawn as the
        // first.
        if (res instanceof ColorRes) {
            holder.icon.setImageDrawable(new ColorDrawable(((ColorRes) res).getColorValue()));
        } else if (res instanceof GradientRes) {
            holder.icon.setImageDrawable(((GradientRes) res).getGradient());
        } else if (res instanceof com.miribex.lib.resource.WBImageRes) {
            // Read from the local image on each bind, so an item scrolled back into view reads it
            // again.
            Bitmap image = ((com.miribex.lib.resource.WBImageRes) res).getLocalImageBitmap();
            holder.icon.setImageBitmap(image);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, and -1, an item no longer in the adapter, is not
            // reported.
            if (listener != null && holder.getAdapterPosition() >= 0) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_res_icon);
        }
    }
}
