/*
 * Inflates the top bar layout and sends each click on a button with a numeric tag to one
 * TopBarListener as that number. A click that comes before a listener is set is dropped.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;

/** The square editor's top bar: 2 leaves, 3 saves. */
public class TopBar extends FrameLayout {

    public interface TopBarListener {
        void onTopBarAction(int tag);
    }

    private TopBarListener listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_top_bar, this, true);
        // TagButtons walks the whole inflated tree, so any descendant whose tag is all digits
        // becomes a button of this bar.
        TagButtons.bind(this, new TagButtons.OnTag() {
            @Override
            public void onTag(int tag) {
                if (listener != null) {
                    listener.onTopBarAction(tag);
                }
            }
        });
    }

    public void setOnTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }
}
