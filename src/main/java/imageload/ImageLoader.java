package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/** Loads a picture no larger than a size, off the main thread; the callbacks come on it. */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onLoadStart();

        void onLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    public static void loadAsync(Context context, Uri uri, int size, final ImageLoadCallback callback) {
        callback.onLoadStart();
        crop.BitmapCropper.crop(context, uri, size, new crop.BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onLoadFailed();
                } else {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }
}
