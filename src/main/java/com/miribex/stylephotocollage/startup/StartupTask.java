package com.miribex.stylephotocollage.startup;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.obvivex.lib.util.PreferenceStore;

/** The work of the app's very first start: it runs once, then its flag stays set. */
public class StartupTask {

    private static final String FILE = "startup";
    private static final String KEY = "first_start_done";

    public static boolean shouldRun(Context context) {
        return PreferenceStore.get(context, FILE, KEY) == null;
    }

    /** Records the first start (time and event). */
    public static void run(Activity activity) {
        PreferenceStore.put(activity, FILE, KEY, String.valueOf(System.currentTimeMillis()));
        FirebaseAnalytics.getInstance(activity).logEvent("first_start", null);
    }
}
