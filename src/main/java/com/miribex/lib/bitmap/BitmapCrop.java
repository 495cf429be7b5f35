package com.miribex.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Crops of bitmaps. */
public class BitmapCrop {

    /**
     * A new width x height bitmap filled by the source, scaled so it covers the whole area and
     * centred, the overflow cut off on both sides.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
        float w = src.getWidth() * scale, h = src.getHeight() * scale;
        float left = (width - w) / 2f, top = (height - h) / 2f;
        new Canvas(out).drawBitmap(src, null, new RectF(left, top, left + w, top + h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
