/*
 * Both methods give the same answer, SysConfig.isShowAd for the given context; shouldShowAd only
 * forwards to isEnabled.
 */
package com.miribex.stylephotocollage.Application;

import android.content.Context;

import com.miribex.stylephotocollage.activity.SysConfig;

/** Whether the app carries ads (SysConfig). */
public class AppAdStatus {

    public static boolean shouldShowAd(Context context) {
        return isEnabled(context);
    }

    public static boolean isEnabled(Context context) {
        return SysConfig.isShowAd(context);
    }
}
