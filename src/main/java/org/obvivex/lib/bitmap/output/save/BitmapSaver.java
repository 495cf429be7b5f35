/*
 * Turns the older save calls into one call on the app's shared save.BitmapSaver, which saves into
 * a folder under Pictures. Its callback is translated into OnSaveListener calls.
 */
package org.obvivex.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import save.SaveCallback;

/** Saves through the app's one saver (save.BitmapSaver): PICTURESAPPDIR is Pictures/folder. */
public class BitmapSaver {

    /** Into the app's folder, Pictures/CollageMaker. */
    public static void save(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                            OnSaveListener listener) {
        // The short form always saves into the CollageMaker folder.
        save(context, bitmap, dir, "CollageMaker", format, listener);
    }

    public static void save(Context context, Bitmap bitmap, SaveDIR dir, String folder, Bitmap.CompressFormat format,
                            final OnSaveListener listener) {
        save.BitmapSaver.save(context, bitmap, org.obvivex.sysutillib.bitmap.output.save.SaveDIR.PICTURES, folder, format,
                new SaveCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure's exception goes to the listener unchanged.
                        listener.onSaveFailed(e);
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        // On success the listener gets the Uri's last path segment as the file
                        // name, first through onSaved and then through onSaveDone.
                        listener.onSaved(uri.getLastPathSegment(), uri);
                        listener.onSaveDone(uri.getLastPathSegment(), uri);
                    }
                });
    }
}
