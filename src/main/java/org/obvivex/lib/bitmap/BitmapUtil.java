package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import crop.BitmapCropper;

/** Decoding and scaling of pictures for the middle-generation editor. */
public class BitmapUtil {

    /** The picture at uri, no longer than size on its longer side; null when it can't be read. */
    public static Bitmap sampleBitmapFromUri(Context context, Uri uri, int size) {
        try {
            return BitmapCropper.decode(context, uri, size);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Scales to width, keeping the picture's proportions. */
    public static Bitmap scaleBitmap(Bitmap src, int width) {
        if (src == null || src.isRecycled() || width <= 0) {
            return src;
        }
        return scaleBitmap(src, width, Math.max(1, Math.round(src.getHeight() * width / (float) src.getWidth())));
    }
}
