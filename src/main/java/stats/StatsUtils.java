/*
 * Logs sticker store events to Firebase Analytics: a download or an apply, each carrying the
 * group's name under a group parameter, through one shared helper.
 */
package stats;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics of the sticker store: which group was downloaded or applied. */
public class StatsUtils {

    public static void logDownload(String groupName, Context context) {
        log(context, "sticker_download", groupName);
    }

    public static void logApply(String groupName, Context context) {
        log(context, "sticker_apply", groupName);
    }

    /**
     * The two public methods differ only in the event name, so both send the same bundle layout.
     */
    private static void log(Context context, String event, String groupName) {
        Bundle bundle = new Bundle();
        bundle.putString("group", groupName);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
