/*
 * Shows a grid of frame images for one FrameBorderRes, loaded by a FrameImageAdapter from
 * assetDir, and reports taps to an OnImageClickListener. newInstance assigns the size, span count,
 * resource and asset folder directly to fields, not through an arguments bundle. onCreateView
 * builds the adapter, sets it up and attaches it to the grid. onDestroy releases it.
 */
package com.miribex.frame.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import adapter.FrameImageAdapter;

import com.miribex.frame.resource.FrameBorderRes;

import org.obvivex.sysresource.resource.WBImageRes;

@SuppressLint("ValidFragment")
public class FrameSelectGridFragment extends Fragment {
    private FrameBorderRes borderRes = null;
    private int width;
    private int height;
    private int spanCount = 1;
    private GridView gridView;
    private FrameImageAdapter adapter;
    private String assetDir = null;
    private OnImageClickListener imageClickListener;

    public static FrameSelectGridFragment newInstance(int w, int h, int spanCount, FrameBorderRes borderRes,
                                                      String assetDir) {
        FrameSelectGridFragment fragment = new FrameSelectGridFragment();
        fragment.width = w;
        fragment.height = h;
        fragment.spanCount = spanCount;
        fragment.borderRes = borderRes;
        fragment.assetDir = assetDir;
        return fragment;
    }

    /**
     * Does nothing if onCreateView has not yet created the adapter.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_girdview, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new FrameImageAdapter();
        // Data and item size are set before setAdapter further down, so the grid binds an adapter
        // that is already configured.
        adapter.setData(getActivity(), this.borderRes, assetDir);
        adapter.setItemSize(width, height);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The cast expects every item of FrameImageAdapter to be a WBImageRes.
                WBImageRes res = (WBImageRes) adapter.getItem(position);

                if (imageClickListener != null) {
                    // Listeners get the first int of newInstance, the page FramePagerAdapter hands
                    // in, in the group parameter and the grid position as the index.
                    imageClickListener.onImageClick(res, width, position);
                }
            }
        });
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the superclass teardown runs.
        releaseAdapter();
        super.onDestroy();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(WBImageRes selectedRes, int group, int index);
    }
}
