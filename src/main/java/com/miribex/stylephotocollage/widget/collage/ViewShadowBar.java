/*
 * Panel with two seek bars for shadow color and shadow blur. It reports user drags to an
 * OnShadowChangeListener with a type code: 1 for color, 2 for blur. Both constructors inflate the
 * layout through initViews. Each bar gets its own ShadowSeekListener, but both read and write the
 * single dragging flag on the outer view. The public setters update the cached value and move the
 * bar without notifying the listener.
 */
package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.stylephotocollage.R;

public class ViewShadowBar extends RelativeLayout {

    private View resizeLayout;
    private SeekBar colorSeekBar;
    private SeekBar blurSeekBar;

    /*
                 * tag
                 */
    static String TAG = "ViewShadowBarView";

    /**
     * One instance is attached to each bar. onProgressChanged tells the bars apart by comparing
     * the SeekBar reference against the two fields.
     */
    class ShadowSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Changes are forwarded only while a touch is in progress. dragging is cleared when the
            // touch ends, so progress set by setShadowColorValue or setShadowValue is not
            // forwarded.
            if (listener != null && dragging) {

                if (seekBar == colorSeekBar) {
                    // For example, dragging the color bar to 40 calls onShadowChange(1, 40) first,
                    // then caches 40 in shadowColor.
                    listener.onShadowChange(1, progress);

                    shadowColor = progress;
                } else if (seekBar == blurSeekBar) {
                    listener.onShadowChange(2, progress);

                    shadowBlur = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            dragging = false;
        }

    }

    public interface OnShadowChangeListener {
        public void onShadowChange(int type, int progress);
    }

    /*
                 * param
                 */
    int mode = 1;
    /**
     * Latest color value. It is updated by setShadowColorValue and by user drags of the color bar.
     */
    int shadowColor = 0;

    /**
     * Latest blur value. It is updated by setShadowValue and by user drags of the blur bar.
     */
    int shadowBlur = 10;

    /*
     * boolean
     */
    private boolean dragging = false;

    /*
     * listener
     */
    public OnShadowChangeListener listener;

    public ViewShadowBar(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * init
     */
    private void initViews(Context context) {

        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_shadow_bar, this, true);

        resizeLayout = findViewById(R.id.resize_function_layout);
        // This click only writes a verbose log entry.
        resizeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.v(TAG, "resize_function_layout");
            }
        });

        colorSeekBar = (SeekBar) findViewById(R.id.shadow_color_seek);
        colorSeekBar.setOnSeekBarChangeListener(new ShadowSeekListener());

        blurSeekBar = (SeekBar) findViewById(R.id.shadow_blur_seek);
        blurSeekBar.setOnSeekBarChangeListener(new ShadowSeekListener());
    }

    /**
     * The bar clamps the value to its own range; shadowColor keeps the value exactly as passed.
     */
    public void setShadowColorValue(int value) {
        shadowColor = value;

        colorSeekBar.setProgress(shadowColor);
    }

    public void setShadowValue(int value) {

        shadowBlur = value;

        blurSeekBar.setProgress(shadowBlur);
    }

    public ViewShadowBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * Only the blur bar is enabled or disabled; the color bar is left as it is.
     */
    public void setEnable(Boolean value) {

        blurSeekBar.setEnabled(value);
    }

    /**
     * The same listener is also reachable through the public listener field.
     */
    public void setOnSeekBarChangeListener(OnShadowChangeListener listener2) {

        listener = listener2;
    }
}
