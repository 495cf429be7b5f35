package utils;

import android.content.Context;

/** util.DensityUtil under another package name, with dp(). */
public class DensityUtil extends util.DensityUtil {

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }
}
