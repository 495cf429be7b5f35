/*
 * Expands a GridView to its full content height, for use inside a scrolling parent.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height bound far larger than any screen lets GridView measure every row
        // instead of fitting the parent's height, so the grid shows all its items without
        // scrolling itself.
        int Measure = View.MeasureSpec.makeMeasureSpec( 536870911, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, Measure);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
