package dragsort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded groups as rows to drag into order (the handle is stickercell_layout). Each move
 * hands the new order of ids to StickerManager, whose saveGroupOrder keeps it.
 */
public class StickerOrderAdapter extends BaseAdapter {

    private final Context context;
    private final List<GroupRes> groups;
    private final List<String> ids = new ArrayList<String>();
    private final List<String> initial = new ArrayList<String>();

    public StickerOrderAdapter(Context context, List<GroupRes> groups, List<String> names) {
        this.context = context;
        this.groups = groups;
        for (GroupRes g : groups) {
            ids.add(g.getUniqueName());
        }
        initial.addAll(ids);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupRes getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.onlinestickers_setting_item, parent, false);
        ((TextView) row.findViewById(R.id.setting_item_name)).setText(groups.get(position).getName());
        return row;
    }

    public boolean canMove(int position, int destination) {
        return position >= 0 && destination >= 0 && position < groups.size() && destination < groups.size();
    }

    /** Moves the row at from to to and hands the order to StickerManager. */
    public void move(int from, int to) {
        if (!canMove(from, to) || from == to) {
            return;
        }
        groups.add(to, groups.remove(from));
        ids.add(to, ids.remove(from));
        StickerManager.getInstance(context).setSortOrder(ids);
        notifyDataSetChanged();
    }

    public boolean hasChanged() {
        return !ids.equals(initial);
    }
}
