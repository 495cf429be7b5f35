/*
 * Wraps AsyncBitmapsCrop so callers hear a single callback: the cropped bitmaps on success, null
 * on failure, and nothing at start.
 */
package base.app.bitmap.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.lib.bitmap.AsyncBitmapsCrop;

import java.util.List;

/** Reads the picked photos (AsyncBitmapsCrop) and hands them on; null when a photo can't be read. */
public class AsyncBitmapLoader {

    public interface OnBitmapsLoadedListener {
        void onBitmapsLoaded(List<Bitmap> bitmaps);
    }

    /**
     * The size goes straight to AsyncBitmapsCrop; the listener must not be null, since both
     * outcomes call it.
     */
    public static void loadBitmaps(Context context, List<Uri> uris, int size, final OnBitmapsLoadedListener listener) {
        AsyncBitmapsCrop.AsyncBitmapCropExecute(context, uris, size, new AsyncBitmapsCrop.OnBitmapCropListener() {
            @Override
            public void onBitmapCropStart() {
            }

            @Override
            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                listener.onBitmapsLoaded(bitmaps);
            }

            @Override
            public void onBitmapCriopFaile() {
                listener.onBitmapsLoaded(null);
            }
        });
    }
}
