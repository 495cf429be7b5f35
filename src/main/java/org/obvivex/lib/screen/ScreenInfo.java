package org.obvivex.lib.screen;

import android.content.Context;

import com.miribex.lib.sysutillib.ScreenInfoUtil;

/** The lib screen package's name for ScreenInfoUtil: screen sizes in pixels. */
public class ScreenInfo extends ScreenInfoUtil {

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }
}
