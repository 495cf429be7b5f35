/*
 * Wires its Save view once inflation is done and reports each tap on it to the listener as
 * operation 3.
 */
package com.bramerel.suit.square.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bramerel.suit.square.R;

/** The square editor's top bar: its Save button reports operation 3. */
public class Topbar extends FrameLayout {

    public interface OnTopBarListener {
        void onTopBarItemClick(int opType);

        void onTopBarBack();
    }

    private OnTopBarListener listener;

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The Save view is looked up here rather than in the constructor because it exists only
        // once the layout is inflated; with no listener set, taps do nothing.
        findViewById(R.id.top_save).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopBarItemClick(3);
            }
        });
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }
}
