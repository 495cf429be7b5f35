/*
 * Draws the image as a circle. onMeasure makes the view a square of its smaller measured side and
 * sets radius to half that side. onDraw turns the drawable into a bitmap, scales it with a shader
 * matrix so its shorter side spans the diameter, and fills a circle centered at (radius, radius).
 * With no drawable, the normal ImageView drawing is used.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    private int radius;
    private Paint paint;
    /**
     * Ratio of the diameter to the bitmap's shorter side, recomputed on every draw.
     */
    private float scale;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used directly, without drawing it again.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any drawable other than a BitmapDrawable is rendered at its intrinsic size, or at the
        // view's size where it has none. createBitmap needs that width and height to be positive.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        if (getDrawable() != null) {
            Bitmap b = toBitmap(getDrawable());
            // CLAMP repeats the bitmap's edge pixels wherever the circle extends past the scaled
            // bitmap.
            BitmapShader bitmapShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Example: radius 50 and a 200x300 bitmap give a scale of 100/200 = 0.5, so the bitmap
            // is shown at 100x150.
            scale = radius * 2.0F / Math.min(b.getHeight(), b.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int min = Math.min(measuredWidth, measuredHeight);
        // Example: a measured size of 120x80 gives min 80, radius 40, and an 80x80 view.
        radius = min / 2;
        setMeasuredDimension(min,min);
    }
}
