package org.obvivex.lib.service;

import android.content.Context;

/**
 * The one album loader a picker keeps while its album list is read: init, getInstance, load, then
 * release from the callback.
 */
public class AlbumLoader extends AlbumLoaderCompat {

    private static AlbumLoader instance;

    protected AlbumLoader(Context context, MediaLoaderParams params) {
        super(context, params);
    }

    public static void init(Context context, MediaLoaderParams params) {
        instance = new AlbumLoader(context, params);
    }

    public static AlbumLoader getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }
}
