/*
 * Shows the downloaded backgrounds that a BgResManager holds, one row each, with a thumbnail read
 * from the background's local file, its name and a delete button that hands the background to the
 * listener. The manager and listener may be set at any time, because rows read them only when they
 * are drawn or tapped.
 */
package org.obvivex.onlinestore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.stylephotocollage.R;

import bgmanager.BgResManager;
import bgres.OnlineBgRes;

/** Rows of downloaded backgrounds (LOCAL): thumbnail, name and a delete button. */
public class BgListAdapter extends BaseAdapter {

    public enum BgAdapterType {
        LOCAL
    }

    public interface OnDeleteListener {
        void onDeleteClick(OnlineBgRes background);
    }

    private final Context context;
    private BgResManager resManager;
    private OnDeleteListener deleteListener;
    private BgAdapterType adapterType = BgAdapterType.LOCAL;

    public BgListAdapter(Context context) {
        this.context = context;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setAdapterType(BgAdapterType type) {
        adapterType = type;
    }

    public void setResManager(BgResManager manager) {
        resManager = manager;
    }

    @Override
    public int getCount() {
        // Without a manager the list is empty, so getItem is not reached before setResManager.
        return resManager == null ? 0 : resManager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return resManager.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_bg_list_local, parent, false);
        final OnlineBgRes res = (OnlineBgRes) getItem(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of each side, so a 1080x1920 file gives a 270x480
        // thumbnail.
        options.inSampleSize = 4;
        // An unreadable file yields null and an empty thumbnail, and the file is decoded again
        // each time the row is drawn.
        Bitmap thumb = BitmapFactory.decodeFile(res.getLocalPath(), options);
        ((ImageView) row.findViewById(R.id.iv_bg_thumb)).setImageBitmap(thumb);
        ((TextView) row.findViewById(R.id.tv_bg_name)).setText(res.getName());
        // The listener is set on every call, so a recycled row's button deletes the background it
        // now shows.
        row.findViewById(R.id.btn_bg_delete).setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDeleteClick(res);
            }
        });
        return row;
    }
}
