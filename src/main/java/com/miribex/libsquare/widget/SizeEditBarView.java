/*
 * Passes the tag of any tapped button unchanged to the listener, which carries out the action; the
 * bar keeps no state, and taps made before a listener is set are dropped.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;

/** Zoom in (1) and out (2), rotate right (3) and left (4), flip across (5) and down (6), reset (7). */
public class SizeEditBarView extends FrameLayout {

    public interface SizeEditListener {
        void onEditAction(int tag);
    }

    private SizeEditListener listener;

    public SizeEditBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_size_edit_bar, this, true);
        TagButtons.bind(this, new TagButtons.OnTag() {
            @Override
            public void onTag(int tag) {
                if (listener != null) {
                    listener.onEditAction(tag);
                }
            }
        });
    }

    public void setOnSizeEditBarViewListener(SizeEditListener listener) {
        this.listener = listener;
    }
}
