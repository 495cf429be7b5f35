package dragsort;

import android.content.Context;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded groups as rows to drag into order (the handle is stickercell_layout). Each move
 * hands the new order of ids to StickerManager, whose saveGroupOrder keeps it.
 */
public class StickerOrderAdapter extends DragSortAdapter {

    private final List<GroupRes> groups;
    private final List<String> ids = new ArrayList<String>();
    private final List<String> initial = new ArrayList<String>();

    public StickerOrderAdapter(Context context, List<GroupRes> groups, List<String> names) {
        super(context, groups, R.layout.onlinestickers_setting_item, R.id.setting_item_name);
        this.groups = groups;
        for (GroupRes g : groups) {
            ids.add(g.getUniqueName());
        }
        initial.addAll(ids);
    }

    @Override
    public GroupRes getItem(int position) {
        return groups.get(position);
    }

    @Override
    protected String nameOf(int position) {
        return groups.get(position).getName();
    }

    public boolean canMove(int position, int destination) {
        return position >= 0 && destination >= 0 && position < groups.size() && destination < groups.size();
    }

    /** Moves the row at from to to and hands the order to StickerManager. */
    public void move(int from, int to) {
        moveItem(from, to);
    }

    @Override
    protected void saveOrder() {
        ids.clear();
        for (GroupRes g : groups) {
            ids.add(g.getUniqueName());
        }
        StickerManager.getInstance(context).setSortOrder(ids);
    }

    public boolean hasChanged() {
        return !ids.equals(initial);
    }
}
