package q4;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

import java.util.Map;

/** Sends an event with its parameters to the analytics service. */
public class Analytics {

    public static void c(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : params.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        FirebaseAnalytics.getInstance(StylePhotoCollageApplication.getContext()).logEvent(event, bundle);
    }
}
