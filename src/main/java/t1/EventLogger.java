/*
 * Sends one Firebase Analytics event with the caller's name and a single parameter, the given
 * string, under the key "value".
 */
package t1;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** An analytics event: a name and one value. */
public class EventLogger {

    public static void logEvent(Context context, String event, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
