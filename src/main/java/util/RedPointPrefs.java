package util;

import android.content.Context;

import com.miribex.lib.store.StoreUtil;

/** The "seen" marks of red dots and tips: string values in preference files, as StoreUtil keeps them. */
public class RedPointPrefs extends StoreUtil {

    public static String getValue(Context context, String file, String key) {
        return get(context, file, key);
    }

    public static void setValue(Context context, String file, String key, String value) {
        save(context, file, key, value);
    }
}
