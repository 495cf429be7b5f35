package f8;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import mosaicmaker.SquareMaker;
import r3.ThreadPool;

/** Pixelates a bitmap: each cell x cell square takes the average colour of its pixels (SquareMaker.mosaic). */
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
                    final Bitmap out = SquareMaker.mosaic(src, Math.max(1, cell));
                    main.post(() -> listener.onMosaicFinish(out));
                } catch (final Exception e) {
                    main.post(() -> listener.onMosaicFail(String.valueOf(e)));
                }
            }
        });
    }
}
