/*
 * Sends analytics events through Analytics.trackEvent: either a "frame_use" event naming the
 * frame, or any named event with an empty parameter map.
 */
package tracker;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** Logs which frames the collage editor uses. */
public class FrameTracker {

    public static void track(String frameName) {
        Map<String, String> map = new HashMap<>();
        map.put("frame", frameName);
        Analytics.trackEvent("frame_use", map);
    }

    public static void trackEvent(String event) {
        Analytics.trackEvent(event, new HashMap<>());
    }
}
