package org.obvivex.lib.util;

import android.content.Context;

import com.miribex.lib.store.StoreUtil;

/** StoreUtil's string values under the names the newer screens call. */
public class PreferenceStore extends StoreUtil {

    public static void put(Context context, String file, String key, String value) {
        save(context, file, key, value);
    }
}
