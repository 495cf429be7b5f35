/*
 * Shows one grid of background choices inside a fragment and reports taps to a registered
 * listener. The caller must call setGridParams before the view is created, because onCreateView
 * hands the stored style index and type to the adapter's initData. Any earlier adapter is disposed
 * before a new one is built, and the current one is disposed again in onDestroy. A tap looks up
 * the item at the tapped position and forwards it together with the stored style index.
 */
package com.miribex.stylephotocollage.widget.bg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import bgadapter.BgGridAdapter;

import com.miribex.stylephotocollage.R;

import org.obvivex.sysresource.resource.WBRes;

public class BgSelectGridFragment extends Fragment {
   
    private GridView gridView;
    private BgGridAdapter adapter;
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.dispose();
        }
    }
    /**
     * Only takes effect if called before onCreateView. styleIndex is also read later, on each tap,
     * and passed back to the listener.
     */
    public void setGridParams(int bgStyleIndex, int styleType) {
        this.styleIndex = bgStyleIndex;
        this.styleType = styleType;
    }
    private int styleIndex;
    private int styleType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gridsticker, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridsticker);
        // Disposes an adapter left over from an earlier view creation before replacing it.
        releaseAdapter();
        adapter = new BgGridAdapter();
        adapter.setContext(getActivity());
        adapter.initData(styleIndex,styleType);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WBRes dataNode = (WBRes) adapter.getItem(position);
                // With no listener registered, taps are ignored.
                if(listener!=null){
                    listener.onBgSelect(dataNode,styleIndex);
                }
            }
        });
        gridView.setAdapter(adapter);
        // The column count is fixed at six here in code.
        gridView.setNumColumns(6);
        return rootView;
    }
    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }
    private OnBgSelectListener listener;
    public interface OnBgSelectListener {
        void onBgSelect(WBRes stickerData, int styleIndex);
    }

    public void setOnBgSelectListener(BgSelectGridFragment.OnBgSelectListener listener) {
        this.listener = listener;
    }
}
