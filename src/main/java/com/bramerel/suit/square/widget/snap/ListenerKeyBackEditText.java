package com.bramerel.suit.square.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** The snap caption's text field; the back key, even while the keyboard is up, goes to its key listener. */
public class ListenerKeyBackEditText extends EditText {
    private OnKeyListener keyListener;

    public ListenerKeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
        keyListener = l;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyListener != null) {
            return keyListener.onKey(this, keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
