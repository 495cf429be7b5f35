package storage;

import android.content.Context;

import java.io.File;

/** Where downloaded sticker groups are kept: <files>/sticker, one folder per group id. */
public class StorageUtils {

    public static String getCachePath(Context context) {
        File dir = new File(context.getFilesDir(), "sticker");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
