/*
 * Sends events either with no parameters or with one parameter under the shared name square_frame,
 * where the key, action or use, tells a frame action from a frame use.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

/** The frame tools' events, logged through Analytics. */
public class EventTracker {

    public static void logEvent(String event) {
        Analytics.logEvent(event, new HashMap<String, String>());
    }

    public static void logFrameEvent(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        Analytics.logEvent("square_frame", params);
    }

    public static void logFrameUse(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("use", name);
        Analytics.logEvent("square_frame", params);
    }
}
