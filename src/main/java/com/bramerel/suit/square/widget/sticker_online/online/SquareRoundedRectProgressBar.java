/*
 * Draws a rounded-rectangle progress bar with a centred percentage, or a custom text once it
 * reaches 100%. The value shown runs in two phases: startAnimation advances it by one every 30 ms
 * up to 70. From then on the latest value passed to setProgress is mapped into 70–100 as 70 + real
 * * 0.3. Values passed to setProgress before 70 are only stored, and the ticker applies them when
 * it reaches 70. At 100 with a text set, every draw shows that text and calls the finish listener.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bramerel.suit.square.R;

public class SquareRoundedRectProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    ///画背景颜色
    private int backColor = 0xFF888888;
    ///用来画进度条
    private int barColor = 0xFF00FF00;
    ///进度条的百分比数字颜色
    private int textColor = 0xFFFFFFFF;
    ///圆角半径
    private float radius;
    /**
     * The value drawn, in 0–100. The ticker and setProgress both write it, and onDraw clamps it to
     * 100.
     */
    int progress = 0;
    /**
     * The last value passed to setProgress, kept so the ticker can map it once it reaches 70.
     */
    private int realProgress = 0;
    private String textString = null;

    public interface OnProgressFinishListener {
        public void onFinished();
    }

    /**
     * Created by the no-argument Handler constructor, so the ticker runs on the looper of the
     * thread that built the view.
     */
    Handler handler = new Handler();

    Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Advances one step every 30 ms until 70, about 2.1 seconds from 0. After that it
            // jumps to the mapped real progress.
            if (++SquareRoundedRectProgressBar.this.progress < 70) {
                handler.postDelayed(SquareRoundedRectProgressBar.this.progressTicker, 30);
            }
            if (SquareRoundedRectProgressBar.this.progress >= 70) {
                // For example, a stored real value of 40 gives 70 + 12 = 82, and any value of 100
                // or more is capped at 100.
                SquareRoundedRectProgressBar.this.progress = Math.min(100, 70 + (int) (SquareRoundedRectProgressBar.this.realProgress * 0.3));
            }
            Log.d("ttt", "progress=" + SquareRoundedRectProgressBar.this.progress);
            postInvalidate();
        }
    };

    public OnProgressFinishListener listener =null;

    public SquareRoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public SquareRoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRoundedRectProgressBar(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        //获取自定义属性。
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SquareRoundedRectProgressBar, defAttr, 0);
        //获得属性值
        int cnt = ta.getIndexCount();
        // Only attributes actually present in the layout are read; the others keep the defaults
        // set on the fields.
        for (int i = 0; i < cnt; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.SquareRoundedRectProgressBar_backColor) {
                backColor = ta.getColor(attr, 0xFF888888);
            } else if (attr == R.styleable.SquareRoundedRectProgressBar_barColor) {
                barColor = ta.getColor(attr, 0xFF00FF00);
            } else if (attr == R.styleable.SquareRoundedRectProgressBar_textColor) {
                textColor = ta.getColor(attr, 0xFFFFFFFF);
            } else if (attr == R.styleable.SquareRoundedRectProgressBar_radius) {
                radius = ta.getDimensionPixelSize(attr, 0);
            }
        }
        ta.recycle();
    }


    /**
     * Starts the phase that runs up to 70. Calling it again starts a second chain of ticks on the
     * same handler.
     */
    public void startAnimation() {
        handler.post(progressTicker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backColor);
        paint.setStyle(Paint.Style.FILL);
        //画背景
        RectF background = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(background, radius, radius, paint);

        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
        //画进度条
        RectF bar = new RectF(0, 0, getMeasuredWidth() * progress / 100f, getMeasuredHeight());
        canvas.drawRoundRect(bar, radius, radius, paint);

        paint.setColor(textColor);
        paint.setTextSize(getMeasuredHeight() / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        if (progress >= 100) {
            progress = 100;
        }
        String valueStr = progress + "%";
        // Because this runs on every draw at 100 with a text set, the listener can be called more
        // than once.
        if (progress == 100 && textString != null) {
            valueStr = textString;
            if (listener != null) {
                listener.onFinished();
            }
        }
        //画进度文字
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically: the text box's height (bottom - top) is placed in the
        // middle of the view, then shifted down by -top to reach the baseline.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(valueStr, getMeasuredWidth() / 2f, baseline, paint);
    }


    public void setProgress(int per) {
        Log.d("ttt", "trueProgress=" + per);
        realProgress = per;
        // Before the ticker reaches 70, only the value is stored; it takes effect when the ticker
        // reaches 70.
        if (progress < 70) {
            return;
        }
        // For example, 50 gives 70 + 15 = 85, 99 gives 99, and 100 or more is forced to exactly
        // 100.
        this.progress = 70 + (int) (per * 0.3);
        if (per >= 100) {
            this.progress = 100;
        }
        postInvalidate();
    }

    /**
     * The text replaces the percentage only at 100, and setting it is what lets onDraw call the
     * finish listener.
     */
    public void setTextString(String str) {
        textString = str;
        Log.d("ttt", "str=" + str);
        postInvalidate();
    }

    public void setonProgressListner(OnProgressFinishListener listener){
        this.listener=listener;
    }
}
