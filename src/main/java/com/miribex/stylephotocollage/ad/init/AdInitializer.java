package com.miribex.stylephotocollage.ad.init;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/** Starts the ads SDK, once per process (the home screen asks AppConfig whether it is pending). */
public class AdInitializer {

    public static void init(Activity activity) {
        MobileAds.initialize(activity.getApplicationContext());
    }
}
