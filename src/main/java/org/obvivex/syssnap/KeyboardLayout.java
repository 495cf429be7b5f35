package org.obvivex.syssnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A root layout that tells when its height changes, as when the soft keyboard opens or closes. */
public class KeyboardLayout extends RelativeLayout {

    /** a(shown, width, height, old height): shown is true when the layout got shorter. */
    public interface a_2 {
        void a(boolean isShow, int w, int h, int oldh);
    }

    private a_2 listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0) {
            listener.a(h < oldh, w, h, oldh);
        }
    }
}
