/*
 * An ImageView whose measure pass first records the raw measure-spec values as its size, then lets
 * the ImageView measurement run; any exception is swallowed.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MeasureImageView extends ImageView {
    public MeasureImageView(Context context) {
        super(context);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

            // The size that super.onMeasure sets replaces the values recorded just above.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch(Exception e) {

        }

    }
}
