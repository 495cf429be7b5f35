package com.effect.ai.utis;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an analytics event with one parameter through Flurry.
 */
public class FlurryEventUtils {

    public static void sendFlurryEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        FlurryAgent.logEvent(event, params);
    }
}
