package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

import java.util.Map;

/** The app's event log, handed on to Firebase Analytics. */
public class Analytics {

    public static void logEvent(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FirebaseAnalytics.getInstance(StylePhotoCollageApplication.getContext()).logEvent(event, bundle);
    }

    /** The same log under the name the newer editors call. */
    public static void trackEvent(String event, Map<String, String> params) {
        logEvent(event, params);
    }

    /** The same log under the name the sticker download screens call. */
    public static void report(String event, Map<String, String> params) {
        logEvent(event, params);
    }
}
