package bitmapsave;

import android.net.Uri;

/**
 * Hears how a save by bitmapsave.BitmapSaver ended, on the main thread. Callers override one of
 * two pairs of names (onSaved/onSaveFailed or onSaveDone/onSaveError); both pairs are called.
 */
public abstract class MediaLoader {

    public void onSaved(Uri uri) {
    }

    public void onSaveFailed(Exception e) {
    }

    public void onSaveDone(Uri uri) {
    }

    public void onSaveError(Exception e) {
    }
}
