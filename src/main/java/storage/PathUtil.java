package storage;

import android.content.Context;

/** Where downloaded sticker groups are kept: a folder under the app's files. */
public class PathUtil {

    public static String getCacheDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/square_sticker";
    }
}
