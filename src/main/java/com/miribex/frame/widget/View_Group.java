/*
 * Abstract LinearLayout base whose two constructors both inflate view_group into this view, so
 * subclasses can look up its child views as soon as the super constructor returns.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class View_Group extends LinearLayout {


    public View_Group(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_group, this, true);

    }

    public View_Group(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }
}
