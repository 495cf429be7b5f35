/*
 * Shows a horizontal list of frame borders. FrameBorderAdapter supplies the resources, filtered by
 * border type when one is given. They are copied into an array that backs a HorizontalListAdapter
 * inside the list view inflated by View_Group. A tap marks the item selected and passes it to the
 * listener. release detaches and drops the list view and both adapters.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.miribex.frame.resource.FrameBorderRes;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.HorizontalListAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import border.FrameBorderAdapter;

public class View_FS_Border extends View_Group {

    private WBHorizontalListView listView;

    private FrameBorderAdapter adapter;
    private HorizontalListAdapter resourceAdapter;

    private OnBorderItemClickListener itemClickListener;

    private FrameBorderRes.BorderType borderType;


    public View_FS_Border(Context context, int width, FrameBorderRes.BorderType borderType) {
        // View_Group's two-argument constructor inflates the layout, so horizon_listView exists
        // when initView looks it up.
        super(context, null);

        this.borderType = borderType;

        initView();
    }

    private void initView() {
        listView = findViewById(R.id.horizon_listView);
        if (adapter == null) {
            // A null borderType uses the one-argument adapter constructor.
            if (borderType == null) {
                adapter = new FrameBorderAdapter(getContext());
            } else {
                adapter = new FrameBorderAdapter(getContext(), borderType);
            }
        }

        int cnt = adapter.getCount();
        WBRes[] bns = new WBRes[cnt];
        // Copies each resource by index. A count of 0 yields an empty list.
        for (int i = 0; i < cnt; ++i) bns[i] = adapter.getRes(i);

        // Any previous list adapter is disposed before being replaced.
        if (resourceAdapter != null) resourceAdapter.dispose();
        resourceAdapter = null;
        resourceAdapter = new HorizontalListAdapter(getContext(), bns);
        resourceAdapter.setItemSize(70, 60, 60);
        listView.setAdapter(resourceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on an empty list or at a negative position are ignored.
                if (resourceAdapter == null || resourceAdapter.getCount() <= 0) return;
                if (position < 0) return;
                resourceAdapter.setSelectPosition(position);
                FrameBorderRes brd = (FrameBorderRes) resourceAdapter.getItem(position);
                if (itemClickListener != null) itemClickListener.onBorderSelected(brd);
            }
        });
    }


    public void release() {
        if (adapter != null) {
            adapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (resourceAdapter != null) {
            resourceAdapter.dispose();
            resourceAdapter = null;
        }
    }



    /**
     * This constructor does not call initView, so the list view and adapters stay null. The null
     * checks in release still hold in that case.
     */
    public View_FS_Border(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnBorderItemClickListener(OnBorderItemClickListener listener) {
        // A null listener is ignored, so a listener that has been set cannot be cleared through
        // this method.
        if (listener != null) itemClickListener = listener;
    }

    public interface OnBorderItemClickListener {
        void onBorderSelected(FrameBorderRes res);
    }
}
