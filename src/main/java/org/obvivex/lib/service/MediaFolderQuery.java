package org.obvivex.lib.service;

import android.content.Context;

import java.util.ArrayList;

import medialoader.FolderData;
import medialoader.FolderLoader;

/**
 * The folder loader's query run at once on the caller's thread, for the images under one folder.
 */
public class MediaFolderQuery {

    /**
     * The images under folderPath, newest first. Never null: no rows, or a failed query, give no
     * groups.
     */
    public MediaQueryResult query(Context context, String folderPath) {
        FolderData data;
        try {
            data = FolderLoader.query(context, folderPath);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            data = new FolderData(new ArrayList<>(), new ArrayList<>());
        }
        return new MediaQueryResult(data);
    }
}
