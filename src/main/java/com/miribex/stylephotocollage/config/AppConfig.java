package com.miribex.stylephotocollage.config;

import android.content.Context;

/**
 * App-wide start-up flags. The ads SDK has to be started in each process, so its flag lives as
 * long as the process does.
 */
public class AppConfig {

    private static boolean adInitDone;

    public static boolean isAdInitPending(Context context) {
        return !adInitDone;
    }

    public static void setAdInitDone(Context context) {
        adInitDone = true;
    }
}
