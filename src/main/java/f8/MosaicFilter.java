package f8;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import r3.ThreadPool;

/** Pixelates a bitmap: each cell x cell square takes the average colour of its pixels. */
public class MosaicFilter {

    public interface OnMosaicListener {
        void onMosaicFinish(Bitmap bitmap);

        void onMosaicFail(String error);
    }

    /** Works on a worker thread; the listener hears on the main thread. */
    public static void mosaicAsync(final Bitmap src, final int cell, final OnMosaicListener listener, boolean copy) {
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap out = mosaic(src, Math.max(1, cell));
                    main.post(() -> listener.onMosaicFinish(out));
                } catch (final Exception e) {
                    main.post(() -> listener.onMosaicFail(String.valueOf(e)));
                }
            }
        });
    }

    static Bitmap mosaic(Bitmap src, int cell) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y += cell) {
            for (int x = 0; x < w; x += cell) {
                int ye = Math.min(y + cell, h), xe = Math.min(x + cell, w);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int j = y; j < ye; j++) {
                    for (int i = x; i < xe; i++) {
                        int c = px[j * w + i];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int j = y; j < ye; j++) {
                    for (int i = x; i < xe; i++) {
                        px[j * w + i] = avg;
                    }
                }
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
