package org.obvivex.lib.m;

import android.content.Context;

/** The screen helper under its short name: a(context) is the screen width in pixels, a(context, dp) converts dp. */
public class e extends util.DensityUtil {

    public static int a(Context context) {
        return getScreenWidth(context);
    }

    public static int a(Context context, float dp) {
        return dip2px(context, dp);
    }
}
