/*
 * Draws a bar with a rounded background, a rounded fill whose width is the progress percent, and
 * centered text. The text shows the percent, or at 100 with a text set, that text. startAnimation
 * fakes progress from 0 up to 70. Real percents passed to setProgress are squeezed into the 70–100
 * band, and while the fake part is below 70 they are only stored. A ProgressListener is told when
 * the finished text is drawn.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.miribex.stylephotocollage.R;

public class RoundedRectProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.GREEN;
    private int textColor = Color.WHITE;
    private float cornerRadius;
    /**
     * Shown percent from 0 to 100. Values below 70 come only from the runnable.
     */
    int progress = 0;

    Handler handler = new Handler();
    /**
     * Adds 1 every 30 ms and stops at 70, about 2 s after starting. At that moment it jumps
     * straight to the mapped real target.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progress += 1;
            if (progress < 70) handler.postDelayed(progressRunnable, 30);
            // At 70, the stored real percent maps to 70 plus 30% of it, so a target of 50 gives
            // 85.
            if (progress >= 70) progress = Math.min(100, (int) (targetProgress * 0.3) + 70);
            Log.d("ttt", "progress=" + progress);
            postInvalidate();
        }
    };

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyle, 0);
        int n = a.getIndexCount();
        // Only attributes set in the layout are read. An absent color keeps its default above,
        // an absent radius 0 (square corners).
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // getIndex returns the attribute's position in R.styleable.RoundedRectProgressBar, so
            // the case numbers are those positions.
            switch (attr) {
                case 0:
                    backgroundColor = a.getColor(attr, Color.GRAY);
                    break;
                case 1:
                    progressColor = a.getColor(attr, Color.GREEN);
                    break;
                case 3:
                    textColor = a.getColor(attr, Color.WHITE);
                    break;
                case 2:
                    cornerRadius = (float) a.getDimensionPixelSize(attr, 0);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Last real percent passed to setProgress. The runnable uses it when it reaches 70.
     */
    private int targetProgress = 0;
    /**
     * Replaces "100%" once the bar is full.
     */
    private String textString = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /* draw background */
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF bgRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, paint);
        /* draw progress */
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // Fill width scales with progress, so a 300 px bar at 85 is filled to 255 px.
        RectF progressRect = new RectF(0, 0, getMeasuredWidth() * progress / 100f, getMeasuredHeight());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        /* draw text */
        paint.setColor(textColor);
        paint.setTextSize(getMeasuredHeight() / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        if (progress >= 100) progress = 100;
        String text = progress + "%";
        // Every draw in this state calls onComplete again, so the listener must cope with repeated
        // calls.
        if (progress == 100 && textString != null) {
            text = textString;
            if (listener != null) listener.onComplete();
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // metrics.top is negative, so this baseline centers the text's full height in the bar.
        int baseline = (getMeasuredHeight() - metrics.bottom + metrics.top) / 2 - metrics.top;
        canvas.drawText(text, getMeasuredWidth() / 2f, baseline, paint);
    }

    public void setProgress(int progress) {
        Log.d("ttt", "trueProgress=" + progress);
        targetProgress = progress;
        // Before the animation reaches 70, the value is only stored, and the runnable applies it
        // at 70.
        if (this.progress < 70) return;
        // 99 gives 70 + 29 = 99, and 100 or more gives 100.
        this.progress = (int) (progress * 0.3) + 70;
        if (progress >= 100) this.progress = 100;
        postInvalidate();
    }

    public void setTextString(String str) {
        this.textString = str;
        Log.d("ttt", "str=" + str);
        postInvalidate();
    }

    /**
     * Each call posts another chain of the runnable. From 0, a chain takes 70 steps of 30 ms.
     */
    public void startAnimation(){
        handler.post(progressRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ProgressListener {
        /**
         * called when the bar is drawn at 100% with a text set
         */
        void onComplete();
    }

    public ProgressListener listener = null;

    public void setonProgressListner(ProgressListener listener) {
        this.listener = listener;
    }
}
