/*
 * Stores one string, the group uniqid under key selected_uniqid, in the private online_frame
 * preferences. Reading gives null when nothing was saved, and saving commits asynchronously
 * through apply.
 */
package onlineframe;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers the frame group last opened in a frame bar. */
public class FramePrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("online_frame", Context.MODE_PRIVATE);
    }

    public static String getSelectedUniqid(SharedPreferences prefs) {
        return prefs.getString("selected_uniqid", null);
    }

    public static void saveSelectedUniqid(SharedPreferences prefs, String uniqid) {
        prefs.edit().putString("selected_uniqid", uniqid).apply();
    }
}
