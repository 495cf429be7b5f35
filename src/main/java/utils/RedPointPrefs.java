package utils;

import android.content.Context;

/** util.RedPointPrefs under the sticker screens' package, with putString. */
public class RedPointPrefs extends util.RedPointPrefs {

    public static void putString(Context context, String file, String key, String value) {
        setValue(context, file, key, value);
    }
}
