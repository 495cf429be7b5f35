/*
 * Screen sizes in pixels and dp, built on util.DensityUtil's screen getters.
 */
package com.miribex.lib.sysutillib;

import android.content.Context;

/** Screen sizes in pixels and dp, and conversions between them. */
public class ScreenInfoUtil extends util.DensityUtil {

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeightDp(Context context) {
        return px2dip(context, getScreenHeight(context));
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest dp. For example, 301 px
     * at density 2 gives 150.5 + 0.5, which is 151.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
