package org.obvivex.lib.bitmap.output.save;

import android.net.Uri;

/** Hears how a save ended, on the main thread. */
public interface OnSaveListener {

    void onSaveFailed(Exception e);

    /** The file is written; BitmapSaver calls both names (the editors override one). */
    default void onSaved(String filename, Uri uri) {
    }

    default void onSaveDone(String filename, Uri uri) {
    }
}
