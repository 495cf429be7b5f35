/*
 * Adds a click handler to the label list view: both constructors attach it after the superclass
 * constructor has run, so the btn_label_text child must exist by then. A tap calls
 * labelListener.onTextClick and does nothing while no listener is set.
 */
package com.miribex.libsquare.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.libsquare.R;

public class ISListLabelView extends org.obvivex.syslabel.edit.ListLabelView {


    public ISListLabelView(Context context) {
        super(context);
        setupLabelTextClick();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLabelTextClick();
    }

    private void setupLabelTextClick() {

        findViewById(R.id.btn_label_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelListener != null) {
                    labelListener.onTextClick();
                }
            }
        });
    }

}
