package com.bramerel.suit.collage.widget.frame;

import android.content.Context;

/** The collage bars' name for the freecollage layout manager that survives a bad layout pass. */
public class WrapContentLinearLayoutManager extends com.bramerel.pics.freecollagemodule.widget.frame.WrapContentLinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
