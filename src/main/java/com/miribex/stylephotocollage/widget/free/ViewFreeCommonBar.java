/*
 * Inflates a bar of option views and reports a tap on each as a fixed integer index to one
 * listener. The indices are tied to the view ids as 0, 1, 2, 5 and 4, and none is 3, so a receiver
 * switching on the index must not assume a contiguous range.
 */
package com.miribex.stylephotocollage.widget.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.stylephotocollage.R;

public class ViewFreeCommonBar extends RelativeLayout {
    public static interface OnCommonClickedListener{
        public void onCommonClicked(int index);
    }
    /**
     * Public, so it can be assigned directly as well as through setOnCommonClickedListener; while
     * it is null, taps are ignored.
     */
    public OnCommonClickedListener listener;

    private View option0View;
    private View option1View;
    private View option2View;
    private View option5View;
    private View option4View;

    public ViewFreeCommonBar(Context context) {
        super(context);
        initViews(context);
    }

    public ViewFreeCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sysalbum_f_vw_free_common_bar, this, true);

        option0View = findViewById(R.id.option_view0);
        setItemClick(option0View, 0);
        option1View = findViewById(R.id.option_view1);
        setItemClick(option1View, 1);
        option2View = findViewById(R.id.option_view2);
        setItemClick(option2View, 2);
        option5View = findViewById(R.id.option_view5);
        setItemClick(option5View, 5);
        option4View = findViewById(R.id.option_view4);
        setItemClick(option4View, 4);
    }

    /**
     * The index is captured in the handler when it is created. The listener field is read only at
     * tap time, so a listener set after construction still receives every click.
     */
    private void setItemClick(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCommonClickedListener l = listener;
                if(l != null){
                    l.onCommonClicked(position);
                }
            }
        });
    }

    /**
     * Replaces the current listener; null turns reporting off.
     */
    public void setOnCommonClickedListener(OnCommonClickedListener l) {
        this.listener = l;
    }

}
