package org.obvivex.lib.view.folder;

import android.content.Context;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaQueryResult;

import java.util.List;

import folderlist.FolderAdapter;

/**
 * The single ad-slot picker's folder list: the pickers' folder list under this family's names.
 */
public class FolderListAdapter extends FolderAdapter {

    public FolderListAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setData(MediaQueryResult data, List<List<ImageMediaItem>> folders) {
        super.setData(data, (List) folders);
    }

    public void dispose() {
        release();
    }
}
