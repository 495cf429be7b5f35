package org.obvivex.lib.service;

import android.content.Context;

import medialoader.FolderLoader;

/**
 * The ad-slot pickers' name for medialoader.FolderLoader: the same query, its result handed on
 * under this package's names.
 */
public class AlbumLoaderCompat extends FolderLoader {

    public AlbumLoaderCompat(Context context, MediaLoaderParams params) {
        super(context, params);
    }

    public void setOnMediaLoadedListener(final OnMediaLoadedListener listener) {
        setOnFoldersLoadedListener(data -> listener.onMediaLoaded(data == null ? null : new MediaLoadResult(data)));
    }
}
