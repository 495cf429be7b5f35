package com.miribex.libcollage;

import android.content.Context;

import com.miribex.stylephotocollage.activity.SysConfig;

/** The longer side of a shared collage: the app's "middle" quality. */
public class ShareSizeConfig {

    public static int getShareSize(Context context) {
        return SysConfig.getImageQuality("middle");
    }
}
