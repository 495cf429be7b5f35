package prefs;

import android.content.Context;

/** The same marks as util.RedPointPrefs, under the names the newest editor calls. */
public class RedPointPrefs extends util.RedPointPrefs {

    public static void put(Context context, String file, String key, String value) {
        setValue(context, file, key, value);
    }
}
