package dragsort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.StickerOnlineRepository;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded sticker groups as rows with a drag handle (R.id.sort). A move reorders them and
 * hands the new order to the repository, which saves it on saveGroupOrder.
 */
public class DragSortAdapter extends BaseAdapter {

    private final Context context;
    private final List<CollageStickerGroupRes> groups;
    private boolean orderChanged;

    public DragSortAdapter(Context context, List<CollageStickerGroupRes> groups, List<String> savedOrder) {
        this.context = context;
        this.groups = groups;
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public boolean moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= groups.size() || to >= groups.size() || from == to) {
            return false;
        }
        groups.add(to, groups.remove(from));
        orderChanged = true;
        List<String> names = new ArrayList<>();
        for (CollageStickerGroupRes group : groups) {
            names.add(group.getDisplayName());
        }
        StickerOnlineRepository.getInstance(context).setPendingOrder(names);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.collage_stickers_setting_item, parent, false);
        ((TextView) row.findViewById(R.id.group_name)).setText(groups.get(position).getDisplayName());
        return row;
    }
}
