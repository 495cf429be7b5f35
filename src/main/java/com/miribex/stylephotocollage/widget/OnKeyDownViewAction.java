package com.miribex.stylephotocollage.widget;

import android.view.KeyEvent;

/** A panel that may handle a key before its screen does; true when it used the key. */
public interface OnKeyDownViewAction {
    boolean onMyKeyDown(int keyCode, KeyEvent event);
}
