package folderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.photoselector.R;
import org.obvivex.photoselector.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

import medialoader.FolderData;

/**
 * The folder list of a picker: each row shows the folder's first photo, its name and how many
 * photos it holds. An item is the folder's list of photos.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private ListView listView;
    private FolderData data;
    private List<List<ImageMediaItem>> folders = new ArrayList<>();

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(FolderData data, List<List<ImageMediaItem>> folders) {
        this.data = data;
        this.folders = folders;
        notifyDataSetChanged();
    }

    public String getFolderName(int pos) {
        return data.getFolderName(pos);
    }

    /**
     * Empties the list and takes this adapter off its ListView.
     */
    public void release() {
        data = null;
        folders = new ArrayList<>();
        notifyDataSetChanged();
        if (listView != null && listView.getAdapter() == this) {
            listView.setAdapter(null);
        }
        listView = null;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int pos) {
        return folders.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.ps_folder_item, parent, false);
        }
        ImageMediaItem first = null;
        int count = 0;
        for (ImageMediaItem item : folders.get(pos)) {
            if (!item.isCameraItem()) {
                if (first == null) {
                    first = item;
                }
                count++;
            }
        }
        ((TextView) row.findViewById(R.id.ps_folder_name)).setText(getFolderName(pos));
        ((TextView) row.findViewById(R.id.ps_folder_count)).setText(String.valueOf(count));
        ImageView thumb = row.findViewById(R.id.ps_folder_thumb);
        if (first != null) {
            Glide.with(context).load(first.getImageSource()).apply(new RequestOptions().centerCrop()).into(thumb);
        } else {
            Glide.with(context).clear(thumb);
        }
        return row;
    }
}
