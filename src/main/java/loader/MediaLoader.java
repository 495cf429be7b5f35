package loader;

import android.content.Context;

/**
 * The single picker's name for medialoader.MediaLoader: the same query, its result handed on
 * under this package's names.
 */
public class MediaLoader extends medialoader.MediaLoader {

    private static MediaLoader instance;

    protected MediaLoader(Context context, LoadParams params) {
        super(context, params);
    }

    public static void init(Context context, LoadParams params) {
        instance = new MediaLoader(context, params);
    }

    public static MediaLoader getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void setOnFoldersLoadedListener(final OnFoldersLoadedListener listener) {
        super.setOnFoldersLoadedListener(data -> listener.onFoldersLoaded(data == null ? null : new FolderData(data)));
    }
}
