/*
 * Draws a rounded track with a rounded fill over it whose width is the progress share of the
 * view's width. setProgress clamps the value and repaints, and the completed flag makes
 * onProgressComplete fire only on the first reach of 100 until reset clears it.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A rounded bar filled to the progress (0..100); reaching 100 tells the listener once. */
public class CollageRoundedRectProgressBar extends View {

    public interface ProgressListener {
        void onProgressComplete();
    }

    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressListener listener;
    private int progress;
    private boolean completed;

    public CollageRoundedRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back.setColor(0xffdddddd);
        fill.setColor(0xffda4254);
    }

    public void setonProgressListner(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 120 becomes 100 and -5 becomes 0, so a value over 100 also
        // counts as completion.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (this.progress == 100 && !completed) {
            completed = true;
            if (listener != null) {
                listener.onProgressComplete();
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    public void reset() {
        progress = 0;
        // Clearing completed lets the next reach of 100 notify the listener again.
        completed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes the ends semicircles. A width of 200 at progress 30
        // fills 60px.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, back);
        canvas.drawRoundRect(new RectF(0, 0, getWidth() * progress / 100f, getHeight()), r, r, fill);
    }
}
