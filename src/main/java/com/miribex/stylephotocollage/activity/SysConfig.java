package com.miribex.stylephotocollage.activity;

import android.content.Context;

/** App-wide settings. */
public class SysConfig {

    /** The app carries banner ads; the ad services are stand-ins that never fill. */
    public static boolean isShowAd(Context context) {
        return true;
    }
}
