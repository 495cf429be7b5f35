package common;

import android.app.Activity;

import analytics.Analytics;

import java.util.Collections;

/** Logs what happens on a screen, as an event named after the screen. */
public class PageTracker {

    public static void track(Activity activity, String action) {
        Analytics.logEvent("page_" + activity.getClass().getSimpleName(), Collections.singletonMap("action", action));
    }

    public static void onResume(Activity activity) {
        track(activity, "resume");
    }
}
