package bitmapio;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps a bitmap as a PNG in the app's cache folder under a name. */
public class BitmapSaver {

    /** Writes the bitmap to <cache>/name; false when it is missing or cannot be written. */
    public static boolean saveToCache(Context context, String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | IllegalStateException e) {
            return false;
        }
    }
}
