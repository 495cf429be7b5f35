/*
 * Adapts ViewTemplateAdjust's numbered slider callbacks into named modes for a single public
 * listener.
 */
package com.bramerel.suit.collage.widget;

import android.content.Context;

import com.miribex.stylephotocollage.widget.collage.ViewTemplateAdjust;

/** The collage editor's adjust panel: ViewTemplateAdjust's four sliders, told by mode. */
public class CollageViewAdjustBar extends ViewTemplateAdjust {

    public enum AdjustModeEnum {
        ADJUST_MODE_OUTER, ADJUST_MODE_INNER, ADJUST_MODE_CORNER, ADJUST_MODE_ROTATION
    }

    public interface AdjustChangeListener {
        void onAdjustChanged(AdjustModeEnum mode, int value);
    }

    public AdjustChangeListener adjustListener;

    public CollageViewAdjustBar(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Modes map by enum order, mode 1 to ADJUST_MODE_OUTER through mode 4 to
        // ADJUST_MODE_ROTATION; the null check lets slider changes arrive before adjustListener is
        // set.
        mListener = (mode, progress) -> {
            if (adjustListener != null) {
                adjustListener.onAdjustChanged(AdjustModeEnum.values()[mode - 1], progress);
            }
        };
    }
}
