/*
 * Builds in code a bar of two equal-width buttons that only forward to the listener, so the host
 * decides what editing and committing do. The EditText and InputMethodManager come from the host
 * and are used only by dismiss to hide the keyboard. The host passes height changes to
 * onKeyboardChanged, which lifts the bar by the height lost.
 */
package org.obvivex.syssnap;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** The tag bar: Edit opens the tag field, Done commits it. */
public class TagNewBarView extends LinearLayout {

    /** onDone() when Done is pressed, onEditText() when editing starts. */
    public interface OnTagNewListener {
        void onDone();

        void onEditText();
    }

    private final EditText editText;
    private final InputMethodManager inputMethodManager;
    private OnTagNewListener listener;

    public TagNewBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xee222222);
        Button edit = new Button(context);
        edit.setText("Edit");
        edit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditText();
            }
        });
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        // A view tag that findViewWithTag can look the Done button up by.
        done.setTag("tag_done");
        done.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDone();
            }
        });
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(done, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // FrameLayout params, so the bar sits full width at the bottom of a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    /** Shows the bar and starts editing. */
    public void show() {
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onEditText();
        }
    }

    /** Hides the bar and the keyboard. */
    public void dismiss() {
        setVisibility(View.GONE);
        if (inputMethodManager != null && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Keeps the bar above the keyboard: the keyboard takes oldh - h at the bottom. */
    public void onKeyboardChanged(int w, int h, int oldh) {
        // Example: a height drop from 1800 to 1000 lifts the bar 800 px; any equal or greater
        // height puts it back at 0.
        setTranslationY(h < oldh ? -(oldh - h) : 0);
    }
}
