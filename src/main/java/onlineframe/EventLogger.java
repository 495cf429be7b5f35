package onlineframe;

import analytics.Analytics;

/** Logs a frame bar event through the app's analytics. */
public class EventLogger {

    public static void logEvent(String event) {
        Analytics.logEvent(event, new java.util.HashMap<>());
    }
}
