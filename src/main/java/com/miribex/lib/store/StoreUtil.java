package com.miribex.lib.store;

import android.content.Context;

/**
 * Small string values kept across launches: each file is a SharedPreferences file, each key a
 * string in it.
 */
public class StoreUtil {

    /** The value stored under key in file, or null when there is none. */
    public static String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
