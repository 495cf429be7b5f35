package com.miribex.libcollage.widget.collage;

import android.content.Context;

/** The adjust sliders (outer and inner border, corners, rotation) under the listener the collage editor sets. */
public class ViewTemplateAdjust extends com.miribex.stylephotocollage.widget.collage.ViewTemplateAdjust {

    public interface OnAdjustChangedListener {
        void onAdjustChanged(int mode, int value);
    }

    public OnAdjustChangedListener adjustListener;

    public ViewTemplateAdjust(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListener = (mode, progress) -> {
            if (adjustListener != null) {
                adjustListener.onAdjustChanged(mode, progress);
            }
        };
    }
}
