/*
 * Lets callers listen for size changes of the shared keyboard-watching layout through this class's
 * own listener type, which is wrapped around the base class's.
 */
package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.util.AttributeSet;

/** The keyboard-watching layout (org.obvivex.syssnap.KeyboardLayout) under the names the collage editor calls. */
public class KeyboardLayout extends org.obvivex.syssnap.KeyboardLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean smaller, int w, int h, int oldh);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(final OnSizeChangedListener listener) {
        // The wrapper passes the base's arguments on unchanged; the flag the base names isShow
        // arrives as smaller.
        setOnSizeChangedListener(new org.obvivex.syssnap.KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean isShow, int w, int h, int oldh) {
                listener.onSizeChanged(isShow, w, h, oldh);
            }
        });
    }
}
