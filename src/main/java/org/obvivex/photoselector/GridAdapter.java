package org.obvivex.photoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.photoselector.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of one folder. The camera item draws as the camera tile. A tap chooses the
 * item; in multi mode a long press previews it and the chosen photos carry a mark.
 */
public class GridAdapter extends BaseAdapter {

    public interface ItemCallback {
        void onPreview(int pos);

        void onChoose(int pos);
    }

    private final Context context;
    private final ItemCallback callback;
    private final boolean singleMode;
    private List<ImageMediaItem> items = new ArrayList<>();
    private List<ImageMediaItem> selectedItems = new ArrayList<>();
    private int itemSize;

    public GridAdapter(Context context, ItemCallback callback, boolean singleMode) {
        this.context = context;
        this.callback = callback;
        this.singleMode = singleMode;
    }

    /**
     * Routes the grid's taps and long presses to the callback; null is ignored.
     */
    public void setGridView(GridView gridView) {
        if (gridView == null) {
            return;
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (callback != null) {
                    callback.onChoose(pos);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                if (singleMode || callback == null || items.get(pos).isCameraItem()) {
                    return false;
                }
                callback.onPreview(pos);
                return true;
            }
        });
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items == null ? new ArrayList<ImageMediaItem>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * size is the side of a cell in pixels. Glide keeps the thumbnails in its own memory cache,
     * so the count of items to keep is left to it.
     */
    public void setItemSize(int size, int maxCachedItems) {
        itemSize = size;
        notifyDataSetChanged();
    }

    /**
     * null clears the marks.
     */
    public void setSelectedItems(List<ImageMediaItem> selected) {
        selectedItems = selected == null ? new ArrayList<ImageMediaItem>() : new ArrayList<>(selected);
        notifyDataSetChanged();
    }

    /**
     * Drops the items and marks; the grid shows nothing until it gets another adapter.
     */
    public void release() {
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Draws the cells again, loading their thumbnails anew.
     */
    public void resume() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.ps_grid_item, parent, false);
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        ImageMediaItem item = items.get(pos);
        ImageView image = cell.findViewById(R.id.ps_item_image);
        cell.findViewById(R.id.ps_item_camera).setVisibility(item.isCameraItem() ? View.VISIBLE : View.GONE);
        boolean marked = !singleMode && !item.isCameraItem() && selectedItems.contains(item);
        cell.findViewById(R.id.ps_item_mark).setVisibility(marked ? View.VISIBLE : View.GONE);
        if (item.isCameraItem()) {
            Glide.with(context).clear(image);
        } else {
            Glide.with(context).load(item.getImageSource())
                    .apply(new RequestOptions().override(itemSize).centerCrop())
                    .into(image);
        }
        return cell;
    }
}
