package org.obvivex.lib.bitmap.output.save;

import android.net.Uri;

/** Hears how a save ended, on the main thread. */
public interface OnSaveListener {

    void onSaveFailed(Exception e);

    void onSaved(String filename, Uri uri);
}
