package org.obvivex.syssnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A root layout that tells when its height changes, as when the soft keyboard opens or closes. */
public class KeyboardLayout extends RelativeLayout {

    /** onSizeChanged(shown, width, height, old height): shown is true when the layout got shorter. */
    public interface OnSizeChangedListener {
        void onSizeChanged(boolean isShow, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0) {
            listener.onSizeChanged(h < oldh, w, h, oldh);
        }
    }
}
