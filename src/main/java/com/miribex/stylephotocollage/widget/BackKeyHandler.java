package com.miribex.stylephotocollage.widget;

import android.view.KeyEvent;

/** A bar that takes the back key first; true when it used the key. */
public interface BackKeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
