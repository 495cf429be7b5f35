/*
 * Lets callers listen to the shared tag bar through this class's own listener type; the
 * constructor hands the field and input manager straight to the base class.
 */
package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** The tag bar (org.obvivex.syssnap.TagNewBarView) under the names the collage editor calls. */
public class TagNewBarView extends org.obvivex.syssnap.TagNewBarView {

    public interface OnTagNewListener {
        void onEditText();

        void onDone();
    }

    public TagNewBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context, editText, inputMethodManager);
    }

    public void setOnTagNewListenerListener(final OnTagNewListener listener) {
        // The wrapper forwards onDone and onEditText one to one; a null listener throws
        // NullPointerException at the first event.
        setOnTagNewListenerListener(new org.obvivex.syssnap.TagNewBarView.OnTagNewListener() {
            @Override
            public void onDone() {
                listener.onDone();
            }

            @Override
            public void onEditText() {
                listener.onEditText();
            }
        });
    }
}
