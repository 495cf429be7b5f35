/*
 * Shows a group's stickers as square ImageViews in an AbsListView; shape sizes each cell, and
 * Glide fills it from the model StickerGroupPage builds for that sticker. The count comes from
 * getStickerCount while the items come from getStickers, so the two must agree.
 */
package stickerui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerGroupPage;
import com.bumptech.glide.Glide;

import util.DensityUtil;

/** The download screen's preview of a group's stickers. */
public class StickerReviewAdapter extends BaseAdapter {
    private final Context context;
    private final SquareStickerGroupRes group;

    public StickerReviewAdapter(Context context, SquareStickerGroupRes group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getCount() {
        return group.getStickerCount();
    }

    @Override
    public Object getItem(int position) {
        return group.getStickers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not an ImageView is dropped and a new cell is made.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Sized on every call, recycled cells included, so a subclass that overrides shape sets
        // the size of all cells.
        shape(cell);
        Glide.with(context).load(StickerGroupPage.model(group.getStickers().get(position))).into(cell);
        return cell;
    }

    /** Sizes a cell before its image loads; the sticker bar's page sizes them otherwise. */
    protected void shape(ImageView cell) {
        // 72 dp in pixels; at a density of 2.0 the cell is 144 by 144.
        int size = DensityUtil.dip2px(context, 72);
        // AbsListView.LayoutParams because the cell goes straight into a list or grid.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
    }
}
