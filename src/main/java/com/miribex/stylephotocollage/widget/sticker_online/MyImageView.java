/*
 * An ImageView that measures inside a try block, so an exception thrown while measuring is dropped
 * instead of reaching the layout pass.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mWidthSpec = widthMeasureSpec;

        try {
            // A measured size is recorded before the super call, so one is still set if that call
            // throws; if it succeeds, it replaces this value.
            setMeasuredDimension(mWidthSpec, heightMeasureSpec);
            super.onMeasure(mWidthSpec, heightMeasureSpec);
        } catch (Exception e) {
        }

    }
}
