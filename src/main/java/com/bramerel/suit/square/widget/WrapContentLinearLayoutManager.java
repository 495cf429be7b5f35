package com.bramerel.suit.square.widget;

import android.content.Context;

/** The square bars' layout manager: the freecollage one. */
public class WrapContentLinearLayoutManager extends com.bramerel.pics.freecollagemodule.widget.frame.WrapContentLinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
