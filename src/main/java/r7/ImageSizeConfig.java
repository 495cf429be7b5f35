package r7;

import android.app.ActivityManager;
import android.content.Context;

/** Picture sizes of the square editor: the longer side a photo is loaded at, and saved at. */
public class ImageSizeConfig {

    /** 1080 on most devices, 720 on a low-memory one. */
    public static int getLoadSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice() ? 720 : 1080;
    }

    /** 1600 on most devices, 1080 on a low-memory one. */
    public static int getSaveSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice() ? 1080 : 1600;
    }
}
