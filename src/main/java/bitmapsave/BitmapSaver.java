/*
 * Adapts save.BitmapSaver's callback to a MediaLoader.
 */
package bitmapsave;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import save.SaveCallback;

/** Saves a picture through save.BitmapSaver and reports to a MediaLoader. */
public class BitmapSaver {

    public static void save(Context context, Bitmap bitmap, SaveDIR dir, String folder,
                            Bitmap.CompressFormat format, final MediaLoader loader) {
        // Each outcome calls both of the loader's method pairs, failure first as onSaveFailed then
        // onSaveError, and success as onSaved then onSaveDone. A loader overriding either pair
        // hears the result.
        save.BitmapSaver.save(context, bitmap, dir, folder, format, new SaveCallback() {
            @Override
            public void onFailure(Exception e) {
                loader.onSaveFailed(e);
                loader.onSaveError(e);
            }

            @Override
            public void onSuccess(Uri uri) {
                loader.onSaved(uri);
                loader.onSaveDone(uri);
            }
        });
    }

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, String folder,
                                  Bitmap.CompressFormat format, MediaLoader loader) {
        // Another name for save, with the same arguments and behaviour.
        save(context, bitmap, dir, folder, format, loader);
    }
}
