/*
 * Draws a custom bar view: a fixed teardrop knob outline filled white, plus a text label placed
 * according to a stored percentage. Each constructor calls init once, which builds the knob path
 * in raw pixel units, creates both paints and sets the horizontal padding. setProgress only stores
 * the percentage. onDraw turns that percentage into the label's x position, and falls back to a
 * position centred in the padding slot when progress is zero or below.
 */
package com.bramerel.suit.square.widget.online_frame.view;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class SquareFrameAdjustSeekBar extends View {

    /**
     * Knob outline in unscaled pixel units; onDraw draws it without translating or scaling the
     * canvas, so it sits at the view's top-left whatever the progress.
     */
    private Path knobPath = new Path();
    private Paint textPaint,fillPaint;
    private int padding, textSize;
    private Rect textBounds = new Rect();
    /**
     * Percentage read by onDraw; a value of 0 or below selects the fixed label position instead of
     * the progress-based one.
     */
    private int progress = 0;

    public SquareFrameAdjustSeekBar(Context context) {
        super(context);
        init();
    }

    public SquareFrameAdjustSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareFrameAdjustSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // A 16dp slot in pixels; half of it becomes each side's view padding at the end of init,
        // and onDraw uses the full value to centre the label.
        padding = DensityUtil.dip2px(getContext(), 16);
        textSize = DensityUtil.dip2px(getContext(), 6);
        // teardrop-shaped knob outline
        knobPath.reset();
        knobPath.moveTo(15.583014f, 35.909817f);
        knobPath.cubicTo(15.848468f, 35.527893f, 16.204662f, 35.059753f, 16.666103f, 34.508442f);
        knobPath.cubicTo(18.16894f, 32.712917f, 20.311506f, 30.637423f, 23.261782f, 28.266882f);
        knobPath.cubicTo(27.721245f, 25.564703f, 30.5f, 20.760565f, 30.5f, 15.472715f);

        knobPath.cubicTo(30.5f, 7.2033954f, 23.784784f, 0.5f, 15.5f, 0.5f);

        knobPath.cubicTo(7.2152157f, 0.5f, 0.5f, 7.2033954f, 0.5f, 15.472715f);

        knobPath.cubicTo(0.5f, 20.050333f, 2.5719862f, 24.287315f, 6.070813f, 27.114172f);
        knobPath.lineTo(6.8847866f, 27.771818f);
        knobPath.lineTo(6.8312354f, 27.783339f);
        knobPath.cubicTo(6.986763f, 27.908974f, 7.199525f, 28.07996f, 7.524801f, 28.341122f);
        knobPath.cubicTo(9.014606f, 29.537275f, 9.92376f, 30.281368f, 10.955957f, 31.167046f);

        knobPath.cubicTo(11.404114f, 31.551586f, 11.826534f, 31.922607f, 12.223146f, 32.28094f);
        knobPath.cubicTo(13.86767f, 33.766743f, 15.009871f, 34.967793f, 15.583014f, 35.909817f);
        knobPath.close();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ff484848"));
        textPaint.setTextSize(textSize);
        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#ffffffff"));
        fillPaint.setStyle(Paint.Style.FILL);
        setPadding(padding / 2, 0, padding / 2, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(knobPath, fillPaint);

        // Measures the label into the shared textBounds rect; its width centres the label and its
        // height sets the baseline.
        textPaint.getTextBounds("", 0, 0, textBounds);
        float l=progress*1f/100f;
        // Worked example with integer centring: padding 32px, label width 0, progress 50 and view
        // width 200 give l = 0.5, min = 16 - 16 = 0 and max = 0 + 100 = 100.
        float min = (padding - textBounds.width())/2-l*padding;
        float max=min+ l*getWidth();
        // The baseline is half the text height below the vertical centre, so the glyphs sit
        // vertically centred.
        float baseline = getHeight() / 2f + textBounds.height() / 2f;
        int text_x = 0;
        if (l > 0) {
            canvas.drawText("", max, baseline, textPaint);
            // Moves the reused rect's origin to the drawn position; the next getTextBounds call
            // overwrites it again.
            textBounds.offsetTo((int) max, (int) baseline);

        } else {
            // With no progress the label is centred in the padding slot, e.g. padding 32px and
            // label width 10px give x = 11.
            text_x = (padding - textBounds.width()) / 2;
            canvas.drawText("", text_x, baseline, textPaint);
        }
    }

    /**
     * No clamping is done here: a value of 150 gives l = 1.5 in onDraw, which places the label
     * beyond the view width.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
