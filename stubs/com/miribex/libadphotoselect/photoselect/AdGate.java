// Stand-in for the maker's switch of the pickers' house ads, which can't be had: nothing in the
// app turns them off, so they are on; with no ad content the pickers hide the slot themselves.
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;

public class AdGate {

    public static boolean shouldShowAd(Context context) {
        return true;
    }

    public static boolean isAdEnabled(Context context) {
        return shouldShowAd(context);
    }
}
