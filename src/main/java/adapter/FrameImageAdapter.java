/*
 * Fills a grid page from one of two lists, the image borders of FrameBorderAdapter or the layouts
 * of FrameResourceList, taking the slice that setItemSize picks by page. setData must come first,
 * because setItemSize builds both lists with the stored context and finds the overlay by the
 * stored border name. Icons are built lazily per position and cached until release recycles them.
 * Layout icons get the chosen border painted over a copy.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.stylephotocollage.R;

import org.obvivex.sysresource.resource.WBImageRes;

import java.util.ArrayList;
import java.util.List;

import z1.FrameBorderAdapter;
import z1.FrameResourceList;

/**
 * One page of the frame screen's grids: twelve border icons, the chosen border marked, or twelve
 * collage layout icons with the chosen border drawn over them.
 */
public class FrameImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Border whose cell gets the highlight colour, matched by name; read only on border pages.
     */
    private FrameBorderRes selected;
    private String borderName;
    private final List<WBImageRes> items = new ArrayList<WBImageRes>();
    /**
     * Built icons, one slot per item; setItemSize replaces it with empty slots each time it
     * refills the items.
     */
    private Bitmap[] icons = new Bitmap[0];
    /**
     * Every cell created, kept so release can detach their images before the cached bitmaps are
     * recycled.
     */
    private final List<ImageView> cells = new ArrayList<ImageView>();
    private boolean borders;
    private FrameBorderRes overlay;

    public void setData(Context context, FrameBorderRes selected, String borderName) {
        this.context = context;
        this.selected = selected;
        this.borderName = borderName;
    }

    /**
     * The grid hands on its first two ints as FramePagerAdapter gave them: the page, and the type
     * (0 borders, 1 collage layouts). Fills the adapter with that page of that list.
     */
    public void setItemSize(int page, int type) {
        items.clear();
        borders = type == 0;
        // The slice runs from page*PAGE_SIZE up to but not including min(that + PAGE_SIZE, count);
        // with a page size of twelve and 30 items, page 2 covers 24 to 29, six items, and a page
        // past the end yields none.
        int from = page * FrameResourceList.PAGE_SIZE;
        if (borders) {
            FrameBorderAdapter list = new FrameBorderAdapter(context, FrameBorderRes.BorderType.IMAGE);
            for (int i = from; i < Math.min(from + FrameResourceList.PAGE_SIZE, list.getCount()); i++) {
                items.add(list.getRes(i));
            }
        } else {
            // The overlay is looked up only on layout pages and stays null without a border name,
            // in which case layout icons show bare.
            overlay = borderName == null ? null : new FrameBorderAdapter(context, FrameBorderRes.BorderType.IMAGE).getRes(borderName);
            FrameResourceList list = new FrameResourceList(context, -1);
            for (int i = from; i < Math.min(from + FrameResourceList.PAGE_SIZE, list.getCount()); i++) {
                items.add(list.getRes(i));
            }
        }
        icons = new Bitmap[items.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Cells are as tall as the grid's column width; outside a GridView, or with a width of
            // 0, the height falls back to wrap content.
            int side = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side > 0 ? side : AbsListView.LayoutParams.WRAP_CONTENT));
            // Padding is a twelfth of the side but never under 2 px: a 120 px cell gets 10 px, a 0
            // side gets 2.
            int pad = Math.max(2, side / 12);
            cell.setPadding(pad, pad, pad, pad);
            cells.add(cell);
        }
        WBImageRes res = items.get(position);
        // Built once per position; rebinding a recycled cell reuses the cached bitmap.
        if (icons[position] == null) {
            icons[position] = borders ? res.getIconBitmap(context) : withBorder(res.getIconBitmap(context));
        }
        cell.setImageBitmap(icons[position]);
        // Marking happens only on border pages and by name equality; layout pages and an unset
        // selection get a transparent background.
        boolean marked = borders && selected != null && selected.getName().equals(res.getName());
        cell.setBackgroundColor(marked ? context.getResources().getColor(R.color.frame_item_selected) : 0);
        return cell;
    }

    /** The layout icon with the chosen border's overlay drawn over it. */
    private Bitmap withBorder(Bitmap icon) {
        // Draws the overlay stretched over a mutable ARGB_8888 copy of the icon, then recycles
        // both inputs, so only the returned copy stays usable; with either input missing the icon
        // comes back as it is.
        Bitmap ring = overlay == null ? null : overlay.getLocalImageBitmap();
        if (icon == null || ring == null) {
            return icon;
        }
        Bitmap out = icon.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(ring, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
        icon.recycle();
        ring.recycle();
        return out;
    }

    public void release() {
        // Images are detached from the views first so no cell draws a bitmap recycled below.
        for (ImageView cell : cells) {
            cell.setImageBitmap(null);
        }
        cells.clear();
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                icons[i].recycle();
                icons[i] = null;
            }
        }
    }
}
