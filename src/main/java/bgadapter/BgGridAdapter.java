/*
 * Shows one page of a background group as a grid of square thumbnails. initData copies that page's
 * backgrounds out of the group list that BgResourceManager keeps for the online store's type.
 * getView then draws each background through BgResourceManager.preview. setContext must come
 * before getView, because getView reads the context for the screen density and to build each view.
 */
package bgadapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import bgres.BgResourceManager;

/** One page of a background group's grid: PAGE_SIZE backgrounds from the page's start. */
public class BgGridAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 12;

    private Activity context;
    private final List<WBRes> items = new ArrayList<>();

    public void setContext(Activity context) {
        this.context = context;
    }

    /** groupIndex: the group in the bar's list (BgResourceManager, store type); page: the page of it. */
    public void initData(int groupIndex, int page) {
        // The groups come from whatever BgResourceManager.init last stored for this store type. If
        // init has not run for that type, the list is empty and the page stays empty.
        List<BgResourceManager.BgGroup> groups = BgResourceManager.getResList(
                com.miribex.stylephotocollage.onlinestore.OnlineBgStoreActivity.storeType);
        items.clear();
        // A group index past the end leaves the page empty instead of throwing.
        if (groupIndex < groups.size()) {
            List<WBRes> all = groups.get(groupIndex).getItems();
            // The page covers indices page*12 up to the group's end or (page+1)*12, whichever is
            // smaller. For example, page 1 of a 20-item group gives indices 12..19, which is 8
            // cells.
            for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
                items.add(all.get(i));
            }
        }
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
        // Each cell is 40dp. At density 2 that is 80px, with 80/16 = 5px padding on each side.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        ImageView cell = new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pad = size / 16;
        cell.setPadding(pad, pad, pad, pad);
        // The preview is rendered at 96px whatever the cell size. A background with no preview
        // leaves the cell blank but still tagged.
        Bitmap preview = BgResourceManager.preview(items.get(position), 96);
        if (preview != null) {
            cell.setImageBitmap(preview);
        }
        cell.setTag("bg_" + items.get(position).getName());
        return cell;
    }

    public void dispose() {
        // Clearing the items and notifying makes the grid drop all its cells.
        items.clear();
        notifyDataSetChanged();
    }
}
