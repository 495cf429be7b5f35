package org.obvivex.lib.onlinestore.util;

import android.content.Context;

/**
 * One-time removal of online material that older versions kept on the SD card. This build keeps
 * its downloads in the app's own folders, so there is none to remove.
 */
public class SdMaterialCleaner {

    public static void clear(Context context) {
    }
}
