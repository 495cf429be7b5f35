package com.miribex.stylephotocollage.activity;

import android.content.Context;

import util.DensityUtil;

/** Screen-dependent choices of the scrapbook editor. */
public class ActivityHelper {

    /** Tall screens (more than 700 dp high) keep a larger gap under the canvas. */
    public static boolean useLargeBottomMargin(Context context) {
        return DensityUtil.getScreenHeightDp(context) > 700;
    }

    /** The longer side, in pixels, of a saved picture. */
    public static int getSaveSize(Context context) {
        return SysConfig.getImageQuality("middle");
    }
}
