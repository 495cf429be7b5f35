package manager;

import java.util.Collections;

import analytics.Analytics;

/** The frame panel's events, handed to the app's event log. */
public class FrameEventLogger {

    public static void logEvent(String event) {
        Analytics.logEvent(event, Collections.<String, String>emptyMap());
    }
}
