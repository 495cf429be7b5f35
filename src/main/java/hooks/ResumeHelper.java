package hooks;

import android.app.Activity;

/** Notes the screen the user came back to (for the app-open ad, which the ads stand-in never fills). */
public class ResumeHelper {

    private static String lastResumed;

    public static void onResume(Activity activity) {
        lastResumed = activity.getClass().getName();
    }

    public static String getLastResumed() {
        return lastResumed;
    }
}
