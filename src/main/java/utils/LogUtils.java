/*
 * Prints a tagged message to the Android log at debug level.
 */
package utils;

import android.util.Log;

/** Debug log lines. */
public class LogUtils {

    public static void print(String tag, String message) {
        Log.d(tag, message);
    }
}
