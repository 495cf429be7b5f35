package imageutil;

import android.graphics.Bitmap;

/** Scales a bitmap to a width, keeping its proportions. */
public class BitmapScaleUtil {

    /** The same instance when it already has that width (or is null, or the width is not positive). */
    public static Bitmap scale(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
