package org.obvivex.lib.screen;

import android.content.Context;

/** Screen sizes in pixels and dp conversion, under the names the middle-generation editor calls. */
public class ScreenInfoUtil extends com.miribex.lib.sysutillib.ScreenInfoUtil {

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }
}
