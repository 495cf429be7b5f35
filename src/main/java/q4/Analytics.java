package q4;

import java.util.Map;

/** The app's event log (analytics.Analytics) under the package the frame screen imports. */
public class Analytics {

    public static void logEvent(String event, Map<String, String> params) {
        analytics.Analytics.logEvent(event, params);
    }
}
