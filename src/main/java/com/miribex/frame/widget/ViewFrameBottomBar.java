/*
 * Maps the two inflated buttons to the FrameBottomItem values and forwards each tap to the
 * listener, dropping taps while none is set. The marked look is both the view's selected state and
 * a swapped background drawable, and the constructor resets both so the bar starts unmarked.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.stylephotocollage.R;

/**
 * The frame editor's bottom bar: F_S (frame and shape) and Adjust (background). A tap goes to the
 * listener; the screen marks the open item through setInSelectorStat and clears all marks with
 * resetSelectorStat.
 */
public class ViewFrameBottomBar extends LinearLayout {

    public enum FrameBottomItem {
        F_S, Adjust
    }

    public interface OnFrameBottomBarItemClickListener {
        void OnFrameBottomBarItemClick(FrameBottomItem item);
    }

    private final View frameButton;
    private final View adjustButton;
    private OnFrameBottomBarItemClickListener listener;

    public ViewFrameBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_frame_bottom_bar, this, true);
        frameButton = findViewById(R.id.frame_bar_fs);
        adjustButton = findViewById(R.id.frame_bar_adjust);
        frameButton.setOnClickListener(v -> click(FrameBottomItem.F_S));
        adjustButton.setOnClickListener(v -> click(FrameBottomItem.Adjust));
        resetSelectorStat();
    }

    public void setOnFrameBottomBarItemClickListener(OnFrameBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    private void click(FrameBottomItem item) {
        if (listener != null) {
            listener.OnFrameBottomBarItemClick(item);
        }
    }

    public void setInSelectorStat(FrameBottomItem item, boolean selected) {
        // Any item other than F_S addresses the adjust button.
        View button = item == FrameBottomItem.F_S ? frameButton : adjustButton;
        button.setSelected(selected);
        // button_back_1 marks the item and button_back is the plain look, and the background is
        // set here explicitly alongside the selected state.
        button.setBackgroundResource(selected ? R.drawable.button_back_1 : R.drawable.button_back);
    }

    /**
     * setInSelectorStat changes one button only, so marking a new item leaves the other one marked
     * unless this runs first.
     */
    public void resetSelectorStat() {
        setInSelectorStat(FrameBottomItem.F_S, false);
        setInSelectorStat(FrameBottomItem.Adjust, false);
    }
}
