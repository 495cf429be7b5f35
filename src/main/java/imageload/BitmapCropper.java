/*
 * Gives crop.BitmapCropper's crop a cropAsync entry that takes this package's listener, with every
 * argument passed on unchanged.
 */
package imageload;

import android.content.Context;
import android.net.Uri;

/** The square editor's name for crop.BitmapCropper. */
public class BitmapCropper extends crop.BitmapCropper {

    public static void cropAsync(Context context, Uri uri, int size, BitmapCropListener listener) {
        crop(context, uri, size, listener);
    }
}
