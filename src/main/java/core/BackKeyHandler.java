package core;

import android.view.KeyEvent;

/** A panel that takes a key first; true when it used the key. */
public interface BackKeyHandler {
    boolean handleKeyDown(int keyCode, KeyEvent event);
}
