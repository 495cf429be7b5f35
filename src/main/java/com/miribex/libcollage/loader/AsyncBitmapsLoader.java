/*
 * Adapts AsyncBitmapsCrop's listener to OnBitmapsLoadListener and passes the context, uris and
 * size through unchanged. Each crop callback is forwarded to the listener.
 */
package com.miribex.libcollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.lib.bitmap.AsyncBitmapsCrop;

import java.util.List;

/** Loads the photos in the background, under the names the collage editor calls (AsyncBitmapsCrop). */
public class AsyncBitmapsLoader {

    public interface OnBitmapsLoadListener {
        void onLoadStart();

        void onLoadSuccess(List<Bitmap> bitmaps);

        void onLoadFailed();
    }

    public static void loadBitmaps(Context context, List<Uri> uris, int size, final OnBitmapsLoadListener listener) {
        AsyncBitmapsCrop.AsyncBitmapCropExecute(context, uris, size, new AsyncBitmapsCrop.OnBitmapCropListener() {
            @Override
            public void onBitmapCropStart() {
                listener.onLoadStart();
            }

            @Override
            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                listener.onLoadSuccess(bitmaps);
            }

            // On failure the listener gets onLoadFailed and then onLoadSuccess(null), in that
            // order.
            @Override
            public void onBitmapCriopFaile() {
                listener.onLoadFailed();
                // Implementations of onLoadSuccess must therefore accept a null list.
                listener.onLoadSuccess(null);
            }
        });
    }
}
