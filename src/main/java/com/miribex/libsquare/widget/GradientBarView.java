/*
 * Builds a swatch cell for each of the eight fixed colour pairs and binds the hue slider; a swatch
 * tap hands its GradientBgRes to the listener and a slider move hands over the hue. The bar keeps
 * no selection of its own, so the listener decides what a choice does.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miribex.libsquare.R;

import gradientbg.GradientBgRes;

import org.obvivex.sysresource.resource.WBRes;

/** Gradient backgrounds, one swatch each, and a hue slider (-180..180 degrees) over them. */
public class GradientBarView extends FrameLayout {

    public interface GradientBgListener {
        void onGradientSelected(WBRes res);

        void onHueChanged(float degrees);

        void onBgSelected(WBRes res);
    }

    /**
     * Each pair is the start and end colour of one gradient; its index also picks the direction.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFF6D365, 0xFFFDA085}, {0xFF30CFD0, 0xFF330867}, {0xFF43E97B, 0xFF38F9D7},
            {0xFFFA709A, 0xFFFEE140}, {0xFF667EEA, 0xFF764BA2}};

    private GradientBgListener listener;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_list_bar, this, true);
        LinearLayout list = findViewById(R.id.square_list);
        int side = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < GRADIENTS.length; i++) {
            final GradientBgRes res = new GradientBgRes();
            res.setName("gradient_" + i);
            res.setColors(GRADIENTS[i]);
            // Even indexes run top to bottom and odd ones from top-left to bottom-right, so
            // neighbouring swatches alternate.
            res.setOrientation(i % 2 == 0 ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.TL_BR);
            View cell = new View(context);
            cell.setBackground(res.getGradientDrawable());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGradientSelected(res);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins are in pixels, unlike the cell width, which follows the screen density.
            lp.setMargins(4, 4, 4, 4);
            list.addView(cell, lp);
        }
        // The slider comes from the same inflated layout; bindHueBar is shared with the background
        // bar.
        bindHueBar((SeekBar) findViewById(R.id.square_hue_bar), new HueListener() {
            @Override
            public void onHue(int hue) {
                if (listener != null) {
                    listener.onHueChanged(hue);
                }
            }
        });
    }

    public void setOnGradientBgChangedListener(GradientBgListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping the listener silences both swatches and slider; the views stay.
     */
    public void dispose() {
        listener = null;
    }

    /** A hue change, -180 to 180. */
    interface HueListener {
        void onHue(int hue);
    }

    /** Shows the square bars' hue slider, centred, reporting each change as a hue. */
    static void bindHueBar(SeekBar hue, final HueListener listener) {
        hue.setVisibility(VISIBLE);
        // 180 is the midpoint, hue 0; a hue is the progress less 180, so 0 gives -180 and 360
        // gives 180. The midpoint is set before the listener is attached, so it is not reported.
        hue.setProgress(180);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress changes made in code are reported too.
                listener.onHue(progress - 180);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
