/*
 * Gives the shared tag layer a second listener type and shorter method names, each forwarding to
 * the base class.
 */
package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The tag layer (org.obvivex.syssnap.DragSnapView) under the names the collage editor calls. */
public class DragSnapView extends org.obvivex.syssnap.DragSnapView {

    public interface OnSnapListener {
        void onSnapClick(TextView tv);

        void onSnapRemoved();
    }

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(final OnSnapListener listener) {
        // Each event of the base listener goes to the given one, with onSnapViewChanged reported
        // as onSnapRemoved; a null listener is accepted here but throws NullPointerException at
        // the first event.
        setOnSnapListener(new org.obvivex.syssnap.DragSnapView.OnSnapListener() {
            @Override
            public void onSnapClick(TextView tv) {
                listener.onSnapClick(tv);
            }

            @Override
            public void onSnapViewChanged() {
                listener.onSnapRemoved();
            }
        });
    }

    /**
     * Forwarders only: isEditSnap, setTextColor and setTextBgColor call the base's isEditingSnap,
     * setSnapTextColor and setSnapBgColor.
     */
    public boolean isEditSnap(TextView tv) {
        return isEditingSnap(tv);
    }

    public void setTextColor(int color) {
        setSnapTextColor(color);
    }

    public void setTextBgColor(int color) {
        setSnapBgColor(color);
    }
}
