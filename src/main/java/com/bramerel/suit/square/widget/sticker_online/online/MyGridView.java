/*
 * Gives the stylephotocollage store grid a constructor in this package; all its behaviour comes
 * from that parent class.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import android.content.Context;
import android.util.AttributeSet;

/** The store's full-height grid: the stylephotocollage one. */
public class MyGridView extends com.miribex.stylephotocollage.widget.sticker_online.online.MyGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
