/*
 * setProgress clamps its value and invalidates. onDraw then draws the full faint ring and a white
 * arc over it, starting at the top and running clockwise for the share of the circle given by
 * progress.
 */
package com.miribex.stylephotocollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download's progress as an arc (0..1 of a circle) over a faint ring. */
public class CircularProgressView extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke, converted to pixels with the display density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(0x55ffffff);
        // Copies the ring's style and width, so only the colour differs.
        arc.set(ring);
        arc.setColor(0xffffffff);
    }

    public void setProgress(float progress) {
        // Example: 1.4 becomes 1 (a full circle) and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke inside the view's bounds.
        RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(box, ring);
        // -90 degrees is the top. Example: progress 0.25 sweeps 90 degrees, ending at the right
        // side.
        canvas.drawArc(box, -90, 360 * progress, false, arc);
    }
}
