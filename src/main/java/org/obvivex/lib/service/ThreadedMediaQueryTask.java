package org.obvivex.lib.service;

import android.content.Context;

/**
 * The one folder query task a picker keeps while its folders are read: init, getInstance, start,
 * then shutdown from the callback.
 */
public class ThreadedMediaQueryTask extends AsyncMediaQueryTask {

    private static ThreadedMediaQueryTask instance;

    protected ThreadedMediaQueryTask(Context context, MediaFolderQuery query) {
        super(context, query);
    }

    public static void init(Context context, MediaFolderQuery query) {
        instance = new ThreadedMediaQueryTask(context, query);
    }

    public static ThreadedMediaQueryTask getInstance() {
        return instance;
    }

    public static void shutdown() {
        instance = null;
    }
}
