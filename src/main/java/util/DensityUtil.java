package util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversions. The same helper is imported as display.DensityUtil and
 * screen.DensityUtil too; those extend this one.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidthDp(Context context) {
        return (int) (getScreenWidth(context) / metrics(context).density + 0.5f);
    }

    public static int getScreenWidthDp(Context context) {
        return screenWidthDp(context);
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeightDp(Context context) {
        return (int) (getScreenHeight(context) / metrics(context).density + 0.5f);
    }

    /** The side of the square work area: the screen width. */
    public static int getScreenSize(Context context) {
        return getScreenWidth(context);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** The status bar's height, 0 when the system names none. */
    public static int getTopInset(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
