/*
 * Wraps a SeekBar from a layout and reports blur strength to the public blurListener.
 * onBlurChanged fires during a drag and onBlurFinished fires on release. blurValue follows the
 * last value set or reported.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class ViewSelectBlur extends RelativeLayout {

    private SeekBar seekBar;
    int blurValue = 0;
    /**
     * Becomes true on the first touch and is never reset. Before any touch, setBlurValue's
     * setProgress is not reported. After the first drag it is reported through onBlurChanged.
     */
    private boolean tracking = false;
    public OnBlurChangeListener blurListener;

    public interface OnBlurChangeListener {
        void onBlurChanged(int type, int newValue);

        void onBlurFinished(int newValue);
    }

    public ViewSelectBlur(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.libcollage_bar_blur, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbarSeek);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler());
    }


    /**
     * For example, setBlurValue(5) before any touch moves the bar to 5 without notifying the
     * listener.
     */
    public void setBlurValue(int blurValue) {
        this.blurValue = blurValue;
        seekBar.setProgress(blurValue);
    }

    class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (blurListener != null && tracking) {
                // The type argument is always 1. blurValue is only updated when a listener is set.
                blurListener.onBlurChanged(1, progress);
                blurValue = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reads the bar's final position, not the last progress value that was reported.
            int progress = seekBar.getProgress();
            if (blurListener != null && tracking) {
                blurListener.onBlurFinished(progress);
                blurValue = progress;
            }
        }
    }


    public ViewSelectBlur(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


}
