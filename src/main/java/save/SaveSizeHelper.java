package save;

import android.content.Context;

/** The size of a saved collage's longer side: 1080 pixels, less on a device with little memory. */
public class SaveSizeHelper {

    public static int get(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() < 64 ? 720 : 1080;
    }
}
