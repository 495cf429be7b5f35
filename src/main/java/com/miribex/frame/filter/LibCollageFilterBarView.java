/*
 * Hosts a filter selector inflated from a layout, gives it the source bitmap passed to the
 * constructor, and forwards its resource-change callbacks to an optional OnFilterBarViewListener.
 * initView runs once, from the constructor. clearFilter releases the selector and drops the
 * reference to it. The confirm button's handler does nothing beyond taking the click.
 */
package com.miribex.frame.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bramerel.suit.collage.widget.filters.LibCollageViewSelectorFilter;

import listener.FilterSelectListener;

import org.obvivex.sysresource.resource.WBRes;

public class LibCollageFilterBarView extends RelativeLayout {
    private LibCollageViewSelectorFilter selectorFilter;
    protected Bitmap srcBitmap;

    private View confirmView;
    private OnFilterBarViewListener listener;


    /**
     * srcBitmap is assigned before initView because initView hands it straight to the selector.
     */
    public LibCollageFilterBarView(Context context, Bitmap srcBitmap) {
        super(context);

        this.srcBitmap = srcBitmap;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.libcollage_view_filter, this, true);

        // initView is only called from the constructor, so selectorFilter is still null here and
        // this release branch is skipped.
        if (selectorFilter != null) {
            selectorFilter.release();
        }
        this.selectorFilter = null;


        selectorFilter = (LibCollageViewSelectorFilter) findViewById(R.id.libcollage_viewselectorfilter);
        selectorFilter.setSrcBitmap(srcBitmap);
        selectorFilter.reattachAdapter();
        selectorFilter.setWBOnResourceChangedListener(new FilterSelectListener() {
            @Override
            public void onResourceChanged(WBRes selectedRes, String resId, int index, int selectedTab) {
                // Until setOnFilterBarViewListener is called, selection events are dropped here.
                if (listener != null) {
                    listener.onResourceChanged(selectedRes, resId, index, selectedTab);
                }
            }
        });
        confirmView = (View) findViewById(R.id.libcollage_button_filter_confirm);
        confirmView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // consumes the click so it does not reach the views below
            }
        });
    }

    /**
     * The null check lets this be called again after the reference has already been cleared.
     */
    public void clearFilter() {
        if (selectorFilter != null) {
            selectorFilter.release();
        }
        this.selectorFilter = null;
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    public interface OnFilterBarViewListener {
        void onResourceChanged(WBRes selectedRes, String resId, int index, int selectedTab);
    }


}
