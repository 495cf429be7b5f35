package com.miribex.libcollage.widget.collage;

import android.view.KeyEvent;

/** A panel that takes the Back key first; true when it used it. */
public interface OnBackKeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
