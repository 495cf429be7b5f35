/*
 * Inflates the four adjust sliders. bind gives each one a fixed mode and forwards every progress
 * change with that mode. The setters move a slider from code, for example to show current values
 * when the panel opens.
 */
package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.stylephotocollage.R;

/**
 * The adjust panel: sliders for the outer border (mode 1), the inner border (2), the corners (3)
 * and the tilt (4, 0 to 30 with 15 upright). Each move goes to mListener.
 */
public class ViewTemplateAdjust extends FrameLayout {

    public interface OnCropSeekBarChangeListener {
        void progressChanged(int mode, int progress);
    }

    public OnCropSeekBarChangeListener mListener;

    private final SeekBar outer, inner, corner, rotation;

    public ViewTemplateAdjust(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_template_adjust, this, true);
        outer = bind(R.id.adjust_outer, 1);
        inner = bind(R.id.adjust_inner, 2);
        corner = bind(R.id.adjust_corner, 3);
        rotation = bind(R.id.adjust_rotation, 4);
    }

    /**
     * Returns the slider so the constructor can keep it for the setters below.
     */
    private SeekBar bind(int id, final int mode) {
        SeekBar bar = findViewById(id);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a change made through the setters also reaches mListener
                // with the same mode, just like a drag. A setProgress to the value already shown
                // fires nothing.
                if (mListener != null) {
                    mListener.progressChanged(mode, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    /**
     * SeekBar clamps the value to its own range, so an out-of-range value moves the slider to an
     * end.
     */
    public void setOuterValue(int value) {
        outer.setProgress(value);
    }

    public void setInnerValue(int value) {
        inner.setProgress(value);
    }

    public void setCornerValue(int value) {
        corner.setProgress(value);
    }

    public void setRotationValue(int value) {
        rotation.setProgress(value);
    }
}
