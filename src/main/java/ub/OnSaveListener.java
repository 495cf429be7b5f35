package ub;

import android.net.Uri;

/** Hears a BitmapSaveUtil save, on the main thread. */
public interface OnSaveListener {
    void onSaveSuccess(Uri uri);

    void onSaveFail(Exception e);
}
