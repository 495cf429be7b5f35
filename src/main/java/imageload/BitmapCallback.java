package imageload;

import android.graphics.Bitmap;

/** Hears a bitmap made in the background, on the main thread. */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
