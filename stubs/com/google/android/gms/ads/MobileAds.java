// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** The SDK's start-up. There is no ad service behind the stand-in, so it only logs. */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d("MobileAds", "initialize");
    }
}
