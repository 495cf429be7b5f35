package core;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/** The editor's sizes: a picture is loaded at the load size and saved at the save size. */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();
    private final SizeConfig sizeConfig = new SizeConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public SizeConfig getSizeConfig() {
        return sizeConfig;
    }

    public static class SizeConfig {

        /** The screen's longer side; on a low-memory device at most 960. */
        public int getLoadSize(Context context) {
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            int size = Math.max(m.widthPixels, m.heightPixels);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.isLowRamDevice()) {
                size = Math.min(size, 960);
            }
            return size;
        }

        public int getSaveSize() {
            return 1600;
        }
    }
}
