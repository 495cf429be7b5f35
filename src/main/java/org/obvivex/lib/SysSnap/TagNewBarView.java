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
        setOnTagNewListenerListener(new e_2() {
            @Override
            public void b() {
                listener.onDone();
            }

            @Override
            public void a() {
                listener.onEditText();
            }
        });
    }

    public void show() {
        i();
    }

    public void dismiss() {
        g();
    }

    public void onKeyboardChanged(int w, int h, int oldh) {
        k(w, h, oldh);
    }
}
