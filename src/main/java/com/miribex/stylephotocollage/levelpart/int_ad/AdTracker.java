package com.miribex.stylephotocollage.levelpart.int_ad;

import android.util.Log;

/** Logs what happened at an ad placement. */
public class AdTracker {

    public static void track(String placement, String event) {
        log(placement, event);
    }

    public static void log(String placement, String event) {
        Log.i("AdTracker", placement + ": " + event);
    }
}
