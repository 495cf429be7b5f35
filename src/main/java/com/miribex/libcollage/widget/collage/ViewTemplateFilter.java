/*
 * A horizontal list of filters taken from a FilterManager. Tapping an entry passes the manager's
 * resource at the same position to the registered OnTemplateFilterSelectorListener, or nothing
 * happens when no listener is set.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.filter.res.FilterManager;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResListAdapter;

public class ViewTemplateFilter extends FrameLayout implements AdapterView.OnItemClickListener {
    private OnTemplateFilterSelectorListener filterListener;

    private FilterManager filterManager;
    WBResListAdapter filterAdapter;
    private WBHorizontalListView filterList;

    public interface OnTemplateFilterSelectorListener {
        void onFilterSelected(WBRes filterRes);
    }

    public ViewTemplateFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.collage_view_template_filter, this, true);

        filterList = (WBHorizontalListView) findViewById(R.id.hrzList);

        loadFilters();
    }

    /**
     * Creates the manager once, then copies every resource into an array in manager order, so
     * adapter position i holds manager index i. onItemClick depends on that match.
     */
    private void loadFilters() {
        if (filterManager == null)
            filterManager = new FilterManager(getContext());

        int count = filterManager.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = filterManager.getRes(i);
        }
        // Any earlier adapter is disposed before the new one replaces it.
        if (filterAdapter != null)
            filterAdapter.dispose();
        filterAdapter = null;
        filterList.setVisibility(View.VISIBLE);
        filterAdapter = new WBResListAdapter(getContext(), res);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WBRes res = null;
        if (filterManager != null)
            res = filterManager.getRes(position);
        if (filterListener != null)
            filterListener.onFilterSelected(res);
    }


    public void setOnTemplateFilterSeletorListener(OnTemplateFilterSelectorListener listener) {
        filterListener = listener;
    }
}
