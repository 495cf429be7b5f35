package org.obvivex.lib.service;

import android.content.Context;

import medialoader.FolderLoader;
import medialoader.LoadParams;

/**
 * The single ad-slot picker's name for medialoader.FolderLoader: every folder read off the main
 * thread, the result handed on under this package's names.
 */
public class AsyncMediaQueryTask extends FolderLoader {

    public AsyncMediaQueryTask(Context context, MediaFolderQuery query) {
        super(context, new LoadParams());
    }

    public void setOnMediaQueryListener(final OnMediaQueryListener listener) {
        setOnFoldersLoadedListener(data -> listener.onMediaQueried(data == null ? null : new MediaQueryResult(data)));
    }

    public void start() {
        load();
    }
}
