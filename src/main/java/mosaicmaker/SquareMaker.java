/*
 * Builds the mosaic either on the caller's thread through mosaic or queued through makeMosaic.
 * makeMosaic clamps the tile size, can recycle the source and gives one callback per request on
 * the main looper. The worker and handler are static, so all requests share one queue. mosaic
 * reads every pixel into one array, overwrites each tile in place with its channel averages and
 * copies the array into a new ARGB_8888 bitmap, leaving the source as it was.
 */
package mosaicmaker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns a bitmap into a mosaic of square tiles, each the average colour of its pixels. Requests
 * run in the order they came on one worker thread; the callback comes on the main thread.
 */
public class SquareMaker {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface SquareMakerCallback {
        void onMosaicFailed(String message);

        void onMosaicFinished(Bitmap bitmap);
    }

    /** recycleSource: the source is recycled once the mosaic is made. */
    public static void makeMosaic(final Bitmap src, final int tile, final SquareMakerCallback callback,
                                  final boolean recycleSource) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                String error = null;
                try {
                    // A tile of 0 or less is treated as 1, which yields a plain copy because each
                    // pixel is its own average.
                    result = mosaic(src, Math.max(1, tile));
                    if (recycleSource && result != src) {
                        src.recycle();
                    }
                } catch (RuntimeException | OutOfMemoryError e) {
                    error = String.valueOf(e);
                }
                final Bitmap done = result;
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done == null) {
                            callback.onMosaicFailed(message);
                        } else {
                            callback.onMosaicFinished(done);
                        }
                    }
                });
            }
        });
    }

    /** The mosaic itself, on the calling thread (the square editor's MosaicFilter uses it too). */
    public static Bitmap mosaic(Bitmap src, int tile) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int ty = 0; ty < h; ty += tile) {
            for (int tx = 0; tx < w; tx += tile) {
                // Edge tiles are clipped: a width of 10 with tile 4 gives tiles starting at x 0, 4
                // and 8, and the last one is 2 pixels wide.
                int ex = Math.min(tx + tile, w), ey = Math.min(ty + tile, h);
                // The sums are long, so a large tile cannot overflow them.
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = ty; y < ey; y++) {
                    for (int x = tx; x < ex; x++) {
                        int c = px[y * w + x];
                        // The unsigned shift keeps alpha in 0..255; the colour channels are masked
                        // after a signed shift.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (ex - tx) * (ey - ty);
                // Each average is truncated: red values 200, 100, 50 and 51 in a 2x2 tile sum to
                // 401 and give 100.
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = ty; y < ey; y++) {
                    for (int x = tx; x < ex; x++) {
                        px[y * w + x] = avg;
                    }
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
