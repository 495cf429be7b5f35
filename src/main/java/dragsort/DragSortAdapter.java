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

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded sticker groups as rows with a drag handle (R.id.sort). A move reorders them and
 * hands the new order to the repository, which saves it on saveGroupOrder. The other settings'
 * adapters (DragAdapter, StickerOrderAdapter) extend it with their own rows and saving.
 */
public class DragSortAdapter extends BaseAdapter {

    protected final Context context;
    private final List<? extends WBRes> groups;
    private final int rowLayout;
    private final int nameId;
    private boolean orderChanged;

    public DragSortAdapter(Context context, List<CollageStickerGroupRes> groups, List<String> savedOrder) {
        this(context, groups, R.layout.collage_stickers_setting_item, R.id.group_name);
    }

    /** Rows of rowLayout, each group's name in its nameId text. */
    protected DragSortAdapter(Context context, List<? extends WBRes> groups, int rowLayout, int nameId) {
        this.context = context;
        this.groups = groups;
        this.rowLayout = rowLayout;
        this.nameId = nameId;
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public boolean moveItem(int from, int to) {
        if (from < 0 || to < 0 || from >= groups.size() || to >= groups.size() || from == to) {
            return false;
        }
        move(groups, from, to);
        orderChanged = true;
        saveOrder();
        notifyDataSetChanged();
        return true;
    }

    private static <T> void move(List<T> list, int from, int to) {
        list.add(to, list.remove(from));
    }

    /** Hands the new order on: the groups' names to the repository. */
    protected void saveOrder() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            names.add(nameOf(i));
        }
        StickerOnlineRepository.getInstance(context).setPendingOrder(names);
    }

    /** The name a row shows. */
    protected String nameOf(int position) {
        return ((CollageStickerGroupRes) groups.get(position)).getDisplayName();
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
                : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        ((TextView) row.findViewById(nameId)).setText(nameOf(position));
        return row;
    }
}
