package org.obvivex.lib.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import org.obvivex.lib.service.ImageMediaItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of the device's photos: the last ones decoded are kept; any other is decoded on a
 * worker thread, sampled down to the asked size, and handed to its callback on the main thread.
 */
public class ThumbnailLoader {

    private static final ThumbnailLoader INSTANCE = new ThumbnailLoader();

    private ExecutorService worker;
    private LruCache<String, Bitmap> kept;

    public static ThumbnailLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    /**
     * The kept thumbnail of item, or null: then it is decoded to about sizePx and cb hears it.
     * maxKept is how many thumbnails are kept.
     */
    public synchronized Bitmap loadThumbnail(Context ctx, ImageMediaItem item, final int sizePx, int maxKept,
                                             final ThumbnailCallback cb) {
        final String path = item.getPath() != null ? item.getPath()
                : item.queryPath(ctx.getContentResolver(), item.getId());
        if (path == null) {
            return null;
        }
        if (kept == null) {
            kept = new LruCache<>(maxKept);
        }
        Bitmap bmp = kept.get(path);
        if (bmp != null) {
            return bmp;
        }
        start();
        final Handler main = new Handler(Looper.getMainLooper());
        worker.execute(() -> {
            final Bitmap decoded = decode(path, sizePx);
            if (decoded != null) {
                main.post(() -> {
                    synchronized (this) {
                        kept.put(path, decoded);
                    }
                    cb.onThumbnailLoaded(decoded, path);
                });
            }
        });
        return null;
    }

    private static Bitmap decode(String path, int sizePx) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= sizePx) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
