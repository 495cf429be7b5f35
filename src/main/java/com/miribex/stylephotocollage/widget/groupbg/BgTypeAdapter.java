/*
 * Feeds the background panel's first row. load puts four fixed colour entries before the groups of
 * a fresh GroupBgManager, and the constructor asks loadOnline to rebuild the row once the server's
 * groups arrive. A tap goes through select, which either reports the position at once or first
 * downloads the group's zip into its folder and has the manager list the files.
 */
package com.miribex.stylephotocollage.widget.groupbg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.stylephotocollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bgtype.BgTypeRes;
import sync.MaterialDownloader;

/**
 * The background panel's type row: 0 blur, 1 album, 2 white, 3 black, then the groups of
 * GroupBgManager. An online group not yet downloaded is downloaded first, between onPickerShown and
 * onPickerHidden.
 */
public class BgTypeAdapter extends RecyclerView.Adapter<BgTypeAdapter.Holder> {

    public interface OnBgTypeSelectListener {
        void onTypeSelected(int position);

        void onPickerShown();

        void onPickerHidden();
    }

    private final Context context;
    private final List<BgTypeRes> items = new ArrayList<>();
    private GroupBgManager manager;
    private OnBgTypeSelectListener listener;

    public BgTypeAdapter(Context context) {
        this.context = context;
        load();
        // load builds a new manager, which reads the just-stored online list, so this reload is
        // what adds the server's groups. If they were already loaded, loadOnline does not call
        // back, and the first load already had them.
        GroupBgManager.loadOnline(context, () -> {
            load();
            notifyDataSetChanged();
        });
    }

    private void load() {
        items.clear();
        items.add(fixed(R.string.bg_type_blur, 0xff90a4ae));
        items.add(fixed(R.string.bg_type_album, 0xff4db6ac));
        items.add(fixed(R.string.bg_type_white, Color.WHITE));
        items.add(fixed(R.string.bg_type_black, Color.BLACK));
        // The manager is kept because select later calls fill on the group entries this manager
        // created.
        manager = new GroupBgManager(context);
        items.addAll(manager.getGroups());
    }

    private BgTypeRes fixed(int name, int color) {
        BgTypeRes res = new BgTypeRes();
        res.setName(context.getString(name));
        res.icon = new ColorDrawable(color);
        return res;
    }

    public void setOnBgTypeSelectListener(OnBgTypeSelectListener listener) {
        this.listener = listener;
    }

    public BgTypeRes getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bg_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BgTypeRes res = items.get(position);
        holder.icon.setImageDrawable(res.icon);
        holder.name.setText(res.getName());
        // Reads the position at tap time; it is -1 when the item is no longer in the adapter, and
        // select ignores that.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(final int position) {
        if (position < 0 || listener == null) {
            return;
        }
        final BgTypeRes res = items.get(position);
        // A null downloadPath means there is nothing to fetch: fixed entries never set it, and
        // fill clears it once a group's files are on disk.
        if (res.downloadPath == null) {
            listener.onTypeSelected(position);
            return;
        }
        listener.onPickerShown();
        MaterialDownloader.downloadZip(context, res.downloadPath, new File(res.folder), ok -> {
            // Hidden whether or not the download worked; the type is reported only when the zip
            // arrived and fill found files in the folder.
            listener.onPickerHidden();
            if (ok && manager.fill(res)) {
                listener.onTypeSelected(position);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_type_icon);
            name = view.findViewById(R.id.bg_type_name);
        }
    }
}
