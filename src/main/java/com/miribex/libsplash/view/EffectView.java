package com.miribex.libsplash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.miribex.libsplash.R;

/**
 * The colour-splash picture: inside the chosen splash shape the photo stays as it is, outside it
 * the photo is blurred, coloured (grey or tinted through a colour filter) or cut into a mosaic.
 * The view shows the photo scaled by its display scale; {@link #drawOnCanvas(Canvas)} draws the
 * same at the photo's own size. The shape is fitted, centred, into the photo.
 */
public class EffectView extends View {

    public enum StyleMode {
        BLUR, B_W, MOSAIC
    }

    private static final int[] SHAPES = {
            R.drawable.splash01, R.drawable.splash02, R.drawable.splash03, R.drawable.splash04,
            R.drawable.splash05, R.drawable.splash06, R.drawable.splash07, R.drawable.splash08,
            R.drawable.splash09, R.drawable.splash10, R.drawable.splash11, R.drawable.splash12,
            R.drawable.splash13, R.drawable.splash14
    };

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint insidePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Bitmap image;
    private float displayScale;
    private Bitmap shape;
    /** The photo with the outside effect applied, at the photo's size; null when it must be made again. */
    private Bitmap effect;
    private StyleMode styleMode = StyleMode.BLUR;
    private int blurPercent;
    private ColorFilter colorFilter;

    public EffectView(Context context) {
        super(context);
        insidePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /** The photo is the caller's: this view never recycles it. */
    public void setImageBitmap(Bitmap bitmap, float displayScale) {
        this.image = bitmap;
        this.displayScale = displayScale;
        dropEffect();
    }

    /** @param index the splash shape, 1 to 14 */
    public void setShapeIndex(int index) {
        recycle(shape);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        shape = BitmapFactory.decodeResource(getResources(), SHAPES[index - 1], options);
        invalidate();
    }

    public void setStyleMode(StyleMode mode) {
        styleMode = mode;
        dropEffect();
    }

    /** How strong the blur is, in percent; 100 blurs over a third of the photo's shorter side. */
    public void setBlurPercent(int percent) {
        blurPercent = percent;
        dropEffect();
    }

    /** The filter the coloured (B_W) mode draws the outside with; without one it is grey. */
    public void setPaintColorFilter(ColorFilter filter) {
        colorFilter = filter;
        dropEffect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(displayScale, displayScale);
        drawOnCanvas(canvas);
        canvas.restore();
    }

    /** Draws the splash picture at the photo's own size. */
    public void drawOnCanvas(Canvas canvas) {
        if (image == null || image.isRecycled()) {
            return;
        }
        if (effect == null) {
            effect = makeEffect(image);
        }
        canvas.drawBitmap(effect, 0, 0, paint);
        if (shape != null) {
            int side = Math.min(image.getWidth(), image.getHeight());
            float left = (image.getWidth() - side) / 2f;
            float top = (image.getHeight() - side) / 2f;
            RectF box = new RectF(left, top, left + side, top + side);
            int layer = canvas.saveLayer(box, null);
            canvas.drawBitmap(shape, null, box, paint);
            canvas.drawBitmap(image, 0, 0, insidePaint);
            canvas.restoreToCount(layer);
        }
    }

    public void release() {
        recycle(effect);
        recycle(shape);
        effect = null;
        shape = null;
        image = null;
    }

    private void dropEffect() {
        recycle(effect);
        effect = null;
        invalidate();
    }

    private Bitmap makeEffect(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        switch (styleMode) {
            case BLUR:
                return blur(src, Math.max(1, Math.min(w, h) * blurPercent / 300));
            case MOSAIC:
                return mosaic(src, Math.max(2, Math.max(w, h) / 32));
            default:
                ColorFilter filter = colorFilter;
                if (filter == null) {
                    ColorMatrix grey = new ColorMatrix();
                    grey.setSaturation(0);
                    filter = new ColorMatrixColorFilter(grey);
                }
                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                filterPaint.setColorFilter(filter);
                new Canvas(out).drawBitmap(src, 0, 0, filterPaint);
                return out;
        }
    }

    /** A box blur run three times (close to a Gaussian), on a copy scaled down for the larger radii. */
    private static Bitmap blur(Bitmap src, int radius) {
        int factor = Math.max(1, radius / 4);
        int w = Math.max(1, src.getWidth() / factor);
        int h = Math.max(1, src.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != src) {
            small.recycle();
        }
        int r = Math.max(1, radius / factor);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, w, h, r);
            blurRows(turned, pixels, h, w, r);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap out = Bitmap.createScaledBitmap(blurred, src.getWidth(), src.getHeight(), true);
        if (out != blurred) {
            blurred.recycle();
        }
        return out;
    }

    /** Averages each row over 2r+1 pixels and writes the result turned (column-wise) into out. */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int gone = in[row + Math.max(x - r, 0)];
                int come = in[row + Math.min(x + r + 1, w - 1)];
                a += (come >>> 24) - (gone >>> 24);
                red += ((come >> 16) & 0xFF) - ((gone >> 16) & 0xFF);
                green += ((come >> 8) & 0xFF) - ((gone >> 8) & 0xFF);
                blue += (come & 0xFF) - (gone & 0xFF);
            }
        }
    }

    /** Each block of block x block pixels takes the average colour of its pixels. */
    private static Bitmap mosaic(Bitmap src, int block) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += block) {
            for (int left = 0; left < w; left += block) {
                int bottom = Math.min(top + block, h);
                int right = Math.min(left + block, w);
                long a = 0, red = 0, green = 0, blue = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        red += (c >> 16) & 0xFF;
                        green += (c >> 8) & 0xFF;
                        blue += c & 0xFF;
                    }
                }
                int n = (bottom - top) * (right - left);
                int avg = (int) ((a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n));
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * w + x] = avg;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
