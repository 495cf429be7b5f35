package ac;

import android.content.Context;

/** util.DensityUtil under the short names the newer screens call. */
public class DensityUtil extends util.DensityUtil {

    /** dp to pixels. */
    public static int a(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** The screen width in dp. */
    public static int d(Context context) {
        return screenWidthDp(context);
    }

    /** The screen width in pixels. */
    public static int e(Context context) {
        return getScreenWidth(context);
    }

    /** The screen height in dp. */
    public static int f(Context context) {
        return (int) (getScreenHeight(context) / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
