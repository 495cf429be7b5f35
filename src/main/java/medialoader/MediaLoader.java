package medialoader;

import android.content.Context;

/**
 * The one FolderLoader a picker keeps while its first folder list is read: init, getInstance,
 * load, then release from the callback.
 */
public class MediaLoader extends FolderLoader {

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
}
