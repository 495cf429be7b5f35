package org.obvivex.lib.util;

import android.content.Context;

import com.miribex.lib.store.StoreUtil;

/** The lib util package's name for StoreUtil. */
public class PreferencesUtil extends StoreUtil {

    public static String getString(Context context, String file, String key) {
        return get(context, file, key);
    }
}
