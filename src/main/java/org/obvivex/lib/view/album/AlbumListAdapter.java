/*
 * Lets the album picker use the shared folder list with its MediaLoadResult and typed albums, and
 * read a row's name and free the list under this family's method names.
 */
package org.obvivex.lib.view.album;

import android.content.Context;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaLoadResult;

import java.util.List;

import folderlist.FolderAdapter;

/**
 * The ad-slot picker's album list: the pickers' folder list under this family's names.
 */
public class AlbumListAdapter extends FolderAdapter {

    public AlbumListAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setData(MediaLoadResult data, List<List<ImageMediaItem>> albums) {
        // The raw cast only changes the list's static type so the base method accepts it; the same
        // list object is passed on.
        super.setData(data, (List) albums);
    }

    public String getAlbumName(int pos) {
        return getFolderName(pos);
    }

    public void dispose() {
        release();
    }
}
