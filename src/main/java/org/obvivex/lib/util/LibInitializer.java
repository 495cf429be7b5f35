package org.obvivex.lib.util;

import android.content.Context;

/**
 * Start-up of the shared library. Its helpers take a Context on each call and keep no state, so
 * there is nothing to prepare beforehand.
 */
public class LibInitializer {

    public static void init(Context context) {
    }
}
