package org.obvivex.lib.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The ad-slot pickers' image item: the pickers' ImageMediaItem with its MediaStore row id. The
 * folder loader builds every item as this class, so one query serves both families.
 */
public class ImageMediaItem extends org.obvivex.photoselector.service.ImageMediaItem {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Uri getImageUri() {
        return getUri();
    }

    /** The file path MediaStore holds for the row id, or null when there is none. */
    public String queryPath(ContentResolver resolver, long id) {
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try (Cursor c = resolver.query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
