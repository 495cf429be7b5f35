package frameres;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the uniqid of the frame group last picked in the square editor. */
public class FrameSpUtil {
    private static final String KEY = "selected_frame_id";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("square_frame", Context.MODE_PRIVATE);
    }

    public static String getSelectedFrameId(SharedPreferences prefs) {
        return prefs.getString(KEY, null);
    }

    public static void saveSelectedFrameId(SharedPreferences prefs, String id) {
        prefs.edit().putString(KEY, id).apply();
    }
}
