/*
 * A FrameLayout that measures and lays out its children in the usual way, but catches and drops
 * any exception from either step, so one failing child does not abort the whole pass.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TryFrameLayout extends FrameLayout {
    public TryFrameLayout(Context context) {
        super(context);
    }

    public TryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Because the throw is caught here, FrameLayout's measuring loop goes on to the next
        // child.
        try {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // If this throws, only the children placed before the throw are positioned in this pass;
        // the next layout request runs the whole layout again.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {

        }
    }
}
