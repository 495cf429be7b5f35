/*
 * Logs a save_started event with no parameters to Firebase Analytics when an editor's save begins.
 */
package save;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Analytics of the editors' saves. */
public class SaveEvents {

    public static void onSaveStarted(Activity activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("save_started", null);
    }
}
