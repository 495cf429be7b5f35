package app.config.remote;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** A feature switch: the Remote Config value of its key, on when "true" or "1". */
public class FunctionSwitch {

    public static boolean isOn(String key) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
