package ads;

import android.content.Context;

/** Readies the ad services for a screen. The ads stand-in needs no set-up, and no ad ever fills. */
public class AdHelper {

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
