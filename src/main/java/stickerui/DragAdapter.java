package stickerui;

import android.content.Context;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import java.util.List;

import dragsort.DragSortAdapter;

/** The settings' rows of downloaded sticker groups; a drag moves a row and saves the new order. */
public class DragAdapter extends DragSortAdapter {
    private final List<SquareStickerGroupRes> groups;
    private final List<String> sortOrder;

    public DragAdapter(Context context, List<SquareStickerGroupRes> groups, List<String> sortOrder) {
        super(context, groups, R.layout.square_item_sticker_setting, R.id.setting_name);
        this.groups = groups;
        this.sortOrder = sortOrder;
    }

    /** Moves row from to to; the order is saved as ";id;id;". */
    public boolean exchange(int from, int to) {
        return moveItem(from, to);
    }

    @Override
    protected void saveOrder() {
        sortOrder.clear();
        StringBuilder sort = new StringBuilder(";");
        for (SquareStickerGroupRes g : groups) {
            sortOrder.add(g.getId());
            sort.append(g.getId()).append(';');
        }
        StickerManager.from(context).setSortString(sort.toString());
    }

    public boolean hasChanges() {
        return isOrderChanged();
    }

    @Override
    protected String nameOf(int position) {
        return groups.get(position).getName();
    }
}
