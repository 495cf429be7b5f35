/*
 * Builds a new item view on every getView call, ignoring convertView, and caches each resource's
 * icon in a parallel array, so a non-null icon is made once per position until dispose. The size,
 * colour and selection setters call notifyDataSetChanged so an observing list rebuilds;
 * setScaleType does not, so its value shows only at the next rebuild. dispose recycles the cached
 * icons, after which getView makes them again.
 */
package org.obvivex.sysresource.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.obvivex.sysresource.resource.WBRes;

/** The icons of resources in a row, the selected one outlined in the item colour. */
public class HorizontalListAdapter extends BaseAdapter {

    private final Context context;
    private WBRes[] resources;
    /**
     * Its length is fixed at construction to match the resources array.
     */
    private final Bitmap[] icons;
    /**
     * Values in dp, multiplied by the screen density in getView.
     */
    private int itemWidth = 60, imageWidth = 55, imageHeight = 55;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private int itemColor = 0xffda4254;
    /**
     * -1 means no item is outlined.
     */
    private int selectPosition = -1;

    public HorizontalListAdapter(Context context, WBRes[] resources) {
        this.context = context;
        this.resources = resources;
        this.icons = new Bitmap[resources.length];
    }

    /** Sizes in dp: the item's width, the image's width and height. */
    public void setItemSize(int itemWidth, int imageWidth, int imageHeight) {
        this.itemWidth = itemWidth;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        notifyDataSetChanged();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setItemColor(int color) {
        itemColor = color;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** Frees the icons made so far. */
    public void dispose() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            // Nulled even when already recycled, so the next getView makes a fresh icon.
            icons[i] = null;
        }
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public WBRes getItem(int position) {
        return resources[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float d = context.getResources().getDisplayMetrics().density;
        FrameLayout item = new FrameLayout(context);
        // Example: itemWidth 60 at density 2 gives a 120 px wide item.
        item.setLayoutParams(new ViewGroup.LayoutParams((int) (itemWidth * d), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType);
        if (icons[position] == null) {
            icons[position] = resources[position].createIconBitmap();
        }
        image.setImageBitmap(icons[position]);
        // The 2 dp padding leaves room for the 2 dp outline stroke that the background draws.
        int pad = (int) (2 * d);
        image.setPadding(pad, pad, pad, pad);
        if (position == selectPosition) {
            GradientDrawable outline = new GradientDrawable();
            outline.setStroke(pad, itemColor);
            image.setBackground(outline);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (imageWidth * d), (int) (imageHeight * d));
        lp.gravity = android.view.Gravity.CENTER;
        item.addView(image, lp);
        return item;
    }
}
