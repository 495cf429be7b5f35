package org.obvivex.lib.onlinestore.util;

import android.content.Context;

/**
 * Refresh of the online store's material lists at start. The stores fetch their lists when they
 * open, so no refresh is pending at start.
 */
public class StoreMaterialUpdater {

    public static boolean needsUpdate(Context context) {
        return false;
    }

    public static void update(Context context) {
    }
}
