package q4;

import java.util.Map;

/** The app's event log (analytics.Analytics) under the short name the frame screen calls. */
public class Analytics {

    public static void logEvent(String event, Map<String, String> params) {
        analytics.Analytics.logEvent(event, params);
    }

    public static void c(String event, Map<String, String> params) {
        analytics.Analytics.logEvent(event, params);
    }
}
