/*
 * Fills a grid with one ImageView per sticker of a group, each loaded by Glide from a string
 * source chosen once in the constructor: local image file names when the group's state is 2, and
 * the group's sticker URLs otherwise. The list is fixed after construction, so the grid does not
 * follow later changes to the group.
 */
package sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one group on its download screen: its files once the group is downloaded, else
 * the images the list names on the server.
 */
public class StickerGroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> images = new ArrayList<>();

    public StickerGroupAdapter(Context context, GroupRes group) {
        this.context = context;
        // Every sticker of such a group must be a WBImageRes, or the cast throws
        // ClassCastException.
        if (group.getState() == 2) {
            for (WBRes sticker : group.getStickers()) {
                images.add(((WBImageRes) sticker).getImageFileName());
            }
        } else {
            // addAll copies the URLs into this adapter's own list.
            images.addAll(group.getStickerUrls());
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; the cast assumes the grid only hands back cells this
        // adapter made.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            // Inflating with the parent and false gives the cell the grid's layout params without
            // adding it yet; the layout's root must be an ImageView.
            cell = (ImageView) LayoutInflater.from(context).inflate(R.layout.sticker_group_cell, parent, false);
        }
        // Glide cancels any pending load on a reused cell, so fast scrolling doesn't leave an old
        // sticker in it.
        Glide.with(context).load(images.get(position)).into(cell);
        return cell;
    }
}
