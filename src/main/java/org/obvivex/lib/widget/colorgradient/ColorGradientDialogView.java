package org.obvivex.lib.widget.colorgradient;

import android.content.Context;

/** The gradient dialog's content; reset() brings back the colours it was made with. */
public class ColorGradientDialogView extends com.miribex.lib.widget.colorgradient.ColorGradientDialogView {

    private final int[] initial;

    public ColorGradientDialogView(Context context, int[] colors) {
        super(context, colors);
        initial = colors.clone();
    }

    public void reset() {
        System.arraycopy(initial, 0, colors, 0, initial.length);
        updateGradient();
    }
}
