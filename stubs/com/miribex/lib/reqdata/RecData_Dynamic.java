// Stand-in for the maker's cross-promotion feed (the list of the maker's other apps that the home
// screen recommends), a remote service that can't be had: it offers no app.
package com.miribex.lib.reqdata;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class RecData_Dynamic {

    public static void loadRecData(String appKey, Context context) {
        Log.d("RecData_Dynamic", "no recommendations for " + appKey);
    }

    /** Package names of the recommended apps: none. */
    public static List<String> getRecApps(Context context) {
        return Collections.emptyList();
    }
}
