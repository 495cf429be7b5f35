package com.miribex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes photos off the main thread, each to at most size pixels on its longer side, and reports
 * on the main thread: start at once, then success with the bitmaps in order, or failure if any
 * photo can't be read.
 */
public class AsyncBitmapsCrop {

    public interface OnBitmapCropListener {
        void onBitmapCropStart();

        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        void onBitmapCriopFaile();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void AsyncBitmapCropExecute(Context context, final List<Uri> uris, final int size,
                                              final OnBitmapCropListener listener) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onBitmapCropStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                boolean ok = true;
                for (Uri uri : uris) {
                    Bitmap bmp = decode(app, uri, size);
                    if (bmp == null) {
                        ok = false;
                        break;
                    }
                    bitmaps.add(bmp);
                }
                final boolean success = ok && !bitmaps.isEmpty();
                if (!success) {
                    for (Bitmap bmp : bitmaps) {
                        bmp.recycle();
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onBitmapCropSuccess(bitmaps);
                        } else {
                            listener.onBitmapCriopFaile();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            while (longer / (opts.inSampleSize * 2) >= size) {
                opts.inSampleSize *= 2;
            }
            Bitmap bmp;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bmp = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bmp == null || Math.max(bmp.getWidth(), bmp.getHeight()) <= size) {
                return bmp;
            }
            float s = (float) size / Math.max(bmp.getWidth(), bmp.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * s)),
                    Math.max(1, Math.round(bmp.getHeight() * s)), true);
            if (scaled != bmp) {
                bmp.recycle();
            }
            return scaled;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
