package com.miribex.stylephotocollage.activity;

import android.content.Context;

/** App-wide settings. */
public class SysConfig {

    /** The app carries banner ads; the ad services are stand-ins that never fill. */
    public static boolean isShowAd(Context context) {
        return true;
    }

    /** The longer side, in pixels, of a picture the editors share at the level ("low", "middle", "high"). */
    public static int getImageQuality(String level) {
        if ("high".equals(level)) {
            return 1280;
        }
        return "low".equals(level) ? 640 : 960;
    }
}
