package stickerui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import java.util.List;

/** The settings' rows of downloaded sticker groups; a drag moves a row and saves the new order. */
public class DragAdapter extends BaseAdapter {
    private final Context context;
    private final List<SquareStickerGroupRes> groups;
    private final List<String> sortOrder;
    private boolean changed;

    public DragAdapter(Context context, List<SquareStickerGroupRes> groups, List<String> sortOrder) {
        this.context = context;
        this.groups = groups;
        this.sortOrder = sortOrder;
    }

    /** Moves row from to to; the order is saved as ";id;id;". */
    public boolean exchange(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= groups.size() || to >= groups.size()) {
            return false;
        }
        groups.add(to, groups.remove(from));
        sortOrder.clear();
        StringBuilder sort = new StringBuilder(";");
        for (SquareStickerGroupRes g : groups) {
            sortOrder.add(g.getId());
            sort.append(g.getId()).append(';');
        }
        StickerManager.from(context).setSortString(sort.toString());
        changed = true;
        notifyDataSetChanged();
        return true;
    }

    public boolean hasChanges() {
        return changed;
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
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.square_item_sticker_setting, parent, false);
        ((TextView) row.findViewById(R.id.setting_name)).setText(groups.get(position).getName());
        return row;
    }
}
