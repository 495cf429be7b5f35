/*
 * Maps each tapped tool id to a BottomBarState through two parallel arrays, toggles barState
 * between that state and NONE, re-marks the tools, and only then tells the listener, so the
 * listener reads the new state. The tools start disabled and greyed until onImageReady enables
 * them.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miribex.libsquare.R;

/**
 * The nine tools of the square editor, by id: 2 edit, 17 frame, 5 background, 20 sticker, 4
 * effect, 21 mirror, 18 text, 19 common, 8 straw. They stay disabled until onImageReady.
 */
public class LibSquareBottomBar extends FrameLayout {

    public enum BottomBarState {
        NONE, EDIT, FRAME, BACKGROUND, STICKER, EFFECT, MIRROR, LABEL, COMMON, STRAW
    }

    public interface OnBottomBarListener {
        void onBottomItemClick(int id);
    }

    /**
     * IDS and STATES must keep the same length and order: the index of an id in IDS is the index
     * of its state.
     */
    private static final int[] IDS = {2, 17, 5, 20, 4, 21, 18, 19, 8};
    private static final BottomBarState[] STATES = {BottomBarState.EDIT, BottomBarState.FRAME,
            BottomBarState.BACKGROUND, BottomBarState.STICKER, BottomBarState.EFFECT, BottomBarState.MIRROR,
            BottomBarState.LABEL, BottomBarState.COMMON, BottomBarState.STRAW};

    public BottomBarState barState = BottomBarState.NONE;
    private OnBottomBarListener listener;
    private final ViewGroup items;

    public LibSquareBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_bottom_bar, this, true);
        items = findViewById(R.id.square_bottom_items);
        TagButtons.bind(items, new TagButtons.OnTag() {
            @Override
            public void onTag(int id) {
                // An id missing from IDS gives index 0 and so the EDIT state.
                BottomBarState state = STATES[indexOf(id)];
                // A second tap on the active tool returns to NONE, clearing its mark.
                barState = barState == state ? BottomBarState.NONE : state;
                refresh();
                if (listener != null) {
                    listener.onBottomItemClick(id);
                }
            }
        });
        setItemsEnabled(false);
    }

    private static int indexOf(int id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) {
                return i;
            }
        }
        return 0;
    }

    private void setItemsEnabled(boolean enabled) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each child of the items group is cast to TextView, so that group may hold only text
            // items.
            TextView item = (TextView) items.getChildAt(i);
            item.setEnabled(enabled);
            item.setTextColor(getResources().getColor(enabled ? R.color.bar_text : R.color.square_item_disabled));
        }
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    /** The picture is loaded: the tools can be used. */
    public void onImageReady() {
        setItemsEnabled(true);
    }

    public void setBarState(BottomBarState state) {
        // Unlike a tap, this sets the state without telling the listener.
        barState = state;
        refresh();
    }

    /** Marks the tool of the current state. */
    public void refresh() {
        for (int i = 0; i < IDS.length; i++) {
            View item = TagButtons.find(items, IDS[i]);
            item.setSelected(STATES[i] == barState);
        }
    }

    public void release() {
        listener = null;
    }
}
