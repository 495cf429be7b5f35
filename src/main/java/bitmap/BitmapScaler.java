/*
 * Returns a filtered copy stretched to width x height without keeping aspect ratio, or null for a
 * missing or recycled bitmap.
 */
package bitmap;

import android.graphics.Bitmap;

/** A scaled copy of a bitmap. */
public class BitmapScaler {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
