// Stand-in for Firebase Remote Config, which no registry serves: it serves the defaults it is given.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote values are never fetched, so every getter answers from the defaults resource handed to
 * {@link #a(int)}: a {@code <defaultsMap>} of {@code <entry><key/><value/></entry>}. A missing key
 * gives "", false or 0, as an unset key does in Firebase.
 */
public final class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The callers give no Context, so resources are read through the running Application, which
     * Firebase's own start-up provider would have captured.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no application context", e);
            return null;
        }
    }

    /** Sets the fetch settings (setConfigSettingsAsync). Nothing is fetched, so they are unused. */
    public Task<Void> a(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Sets the defaults from an XML resource (setDefaultsAsync). */
    public Task<Void> a(int xmlResourceId) {
        Context context = currentApplication();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("no context to read defaults with"));
        }
        try {
            Map<String, String> parsed = parseDefaults(context, xmlResourceId);
            synchronized (defaults) {
                defaults.clear();
                defaults.putAll(parsed);
            }
            Log.d(TAG, "defaults " + parsed);
            return Tasks.forResult(null);
        } catch (Exception e) {
            Log.w(TAG, "cannot read defaults resource " + xmlResourceId, e);
            return Tasks.forException(e);
        }
    }

    /** There is no server: the task completes at once with nothing new. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Activates fetched values (activate). None are ever fetched, so nothing changes: false. */
    public Task<Boolean> c() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    private String value(String key) {
        synchronized (defaults) {
            return defaults.get(key);
        }
    }

    private static Map<String, String> parseDefaults(Context context, int xmlResourceId)
            throws Exception {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResourceId);
        try {
            String element = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                    if ("entry".equals(element)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        result.put(key, value == null ? "" : value);
                    }
                    element = null;
                }
            }
        } finally {
            parser.close();
        }
        return result;
    }
}
