package com.miribex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import crop.BitmapCropper;

/**
 * Decodes photos one after another off the main thread (crop.BitmapCropper), each to at most size
 * pixels on its longer side, and reports on the main thread: start at once, then success with the
 * bitmaps in order, or failure if a photo can't be read.
 */
public class AsyncBitmapsCrop {

    public interface OnBitmapCropListener {
        void onBitmapCropStart();

        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        void onBitmapCriopFaile();
    }

    public static void AsyncBitmapCropExecute(Context context, List<Uri> uris, int size, OnBitmapCropListener listener) {
        listener.onBitmapCropStart();
        next(context, new ArrayList<Uri>(uris), size, new ArrayList<Bitmap>(), listener);
    }

    private static void next(final Context context, final List<Uri> uris, final int size, final List<Bitmap> done,
                             final OnBitmapCropListener listener) {
        if (done.size() == uris.size()) {
            if (done.isEmpty()) {
                listener.onBitmapCriopFaile();
            } else {
                listener.onBitmapCropSuccess(done);
            }
            return;
        }
        BitmapCropper.crop(context, uris.get(done.size()), size, bitmap -> {
            if (bitmap == null) {
                for (Bitmap bmp : done) {
                    bmp.recycle();
                }
                listener.onBitmapCriopFaile();
                return;
            }
            done.add(bitmap);
            next(context, uris, size, done, listener);
        });
    }
}
