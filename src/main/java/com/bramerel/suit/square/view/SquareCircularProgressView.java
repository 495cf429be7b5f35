/*
 * Draws a grey full circle with a white arc over it, starting at the top and sweeping progress
 * times 360 degrees.
 */
package com.bramerel.suit.square.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise to the progress (0..1) of a download. */
public class SquareCircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public SquareCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        // Clamped to 0..1: 1.4 draws the full ring and -0.2 draws none.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width, so the stroke, which is centred on the oval, is not clipped
        // at the edges.
        float inset = paint.getStrokeWidth();
        RectF r = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(r, -90, progress * 360, false, paint);
    }
}
