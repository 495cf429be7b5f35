package bitmapscale;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Scales a bitmap to a size by its centre crop. */
public class BitmapScaler {

    /**
     * A new w x h bitmap showing the middle of the source at the scale that fills it; null when the
     * source is missing or recycled.
     */
    public static Bitmap scale(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        float s = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        int cw = Math.round(w / s), ch = Math.round(h / s);
        int left = (src.getWidth() - cw) / 2, top = (src.getHeight() - ch) / 2;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, w, h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
