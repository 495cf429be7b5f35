package common;

import android.app.Activity;

/** What the editors do when the user goes back: leave the screen. */
public class BackHandler {

    public static void onBack(Activity activity) {
        PageTracker.track(activity, "back");
        activity.finish();
    }
}
