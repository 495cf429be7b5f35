package org.obvivex.instafilter.filter.gpu.father;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A colour filter run on the CPU: a colour matrix mixed with the identity by mix (0 leaves the
 * picture, 1 is the full filter).
 */
public class GPUImageFilter {

    private final float[] matrix;
    private float mix = 1f;

    public GPUImageFilter(float[] matrix) {
        this.matrix = matrix;
    }

    public void setMix(float mix) {
        this.mix = Math.max(0f, Math.min(1f, mix));
    }

    public float getMix() {
        return mix;
    }

    /** The matrix at the current mix. */
    public ColorMatrix getColorMatrix() {
        float[] m = new float[20];
        for (int i = 0; i < 20; i++) {
            float identity = (i % 6 == 0 && i < 19) ? 1f : 0f;
            m[i] = identity + (matrix[i] - identity) * mix;
        }
        return new ColorMatrix(m);
    }

    /** A new filtered copy of the bitmap. */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
