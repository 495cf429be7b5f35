package bitmaps;

import android.graphics.Bitmap;

/** The frame layer's scaler: imageutil.BitmapScaleUtil under the name it calls. */
public class BitmapScaleUtil extends imageutil.BitmapScaleUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        return scale(bitmap, width);
    }
}
