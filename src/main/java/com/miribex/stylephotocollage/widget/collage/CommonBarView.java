/*
 * Inflates the common tool bar and wires each of its five buttons to report a mode to the
 * listener.
 */
package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.stylephotocollage.R;

/**
 * The common tools: reset (mode 0), ratio (1), blurred background (2), gradient (3) and shadow
 * (4). A tap goes to the listener with its mode.
 */
public class CommonBarView extends FrameLayout {

    public interface OnCommonClickedListener {
        void CommonClicked(int mode);
    }

    private static final int[] BUTTONS = {R.id.common_bar_reset, R.id.common_bar_ratio, R.id.common_bar_blur,
            R.id.common_bar_gradient, R.id.common_bar_shadow};

    private OnCommonClickedListener listener;

    public CommonBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_common_bar, this, true);
        // Mode is the button's index in BUTTONS, so reordering that array changes which mode each
        // button sends.
        for (int i = 0; i < BUTTONS.length; i++) {
            final int mode = i;
            findViewById(BUTTONS[i]).setOnClickListener(v -> {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.CommonClicked(mode);
                }
            });
        }
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }
}
