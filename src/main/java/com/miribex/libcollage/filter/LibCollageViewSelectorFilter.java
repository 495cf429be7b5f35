/*
 * A horizontal filter picker: it takes its FilterRes items from LibCollageFilterManager, gives
 * each one a 130-pixel square, center-cropped copy of the source bitmap as its preview, and shows
 * them through a ResourceListAdapter. Resources take the scaled bitmap only when setDataAdapter
 * builds the list, so setSrcBitmap has to come before refreshAdapter. Clicks go to
 * onResourceChangedListener from FilterViewScrollSelectorBase. After releaseResources,
 * refreshAdapter recreates the manager and finds the list view again.
 */
package com.miribex.libcollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.miribex.libcollage.R;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;
import org.obvivex.lib.resource.widget.ResourceListAdapter;

public class LibCollageViewSelectorFilter extends FilterViewScrollSelectorBase {
    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The manager must exist before setDataAdapter below; scaledBitmap is still null here, so
        // this first list has no preview bitmaps.
        adapter = new LibCollageFilterManager(context);

        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.collage_lib_collage_sel_filter, this, true);
        listView = findViewById(R.id.horizontalListView2);

        this.setDataAdapter(adapter);
    }

    private Bitmap scaledBitmap;

    /**
     * Scales the image so its short side is outSize, then cuts the centre square. For example, 400
     * x 300 with outSize 130 gives newW = 400*130/300 = 173 and newH = 130, then dx = (173-130)/2
     * = 21 and dy = 0. The source itself comes back unchanged when either side is already no
     * larger than outSize, and null comes back on bad input or a failure.
     */
    public static Bitmap scaleAndCrop(Bitmap source, int outSize) {
        if (source == null || outSize <= 0) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= outSize || height <= outSize) {
            return source;
        }
        int minLen = Math.min(width, height);
        int maxLen = Math.max(width, height);
        int newW, newH;
        newW = width > height ? (maxLen * outSize / minLen) : outSize;
        newH = width > height ? outSize : (maxLen * outSize / minLen);

        try {
            Bitmap scaled = Bitmap
                    .createScaledBitmap(source, newW, newH, true);
            int dx = (newW - outSize) / 2;
            int dy = (newH - outSize) / 2;
            Bitmap cropped = Bitmap.createBitmap(scaled, dx, dy, outSize,
                    outSize);
            scaled.recycle();
            scaled = null;
            return cropped;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Recreates whatever releaseResources dropped, so the picker can be rebuilt after a release.
     */
    public void refreshAdapter() {
        if (adapter == null) adapter = new LibCollageFilterManager(getContext());
        if (listView == null) listView = findViewById(R.id.horizontalListView2);
        setDataAdapter(adapter);

    }

    LibCollageFilterManager adapter;

    public void setSrcBitmap(Bitmap bitmap) {
        scaledBitmap = scaleAndCrop(bitmap, 130);
    }

    /**
     * The parameter shadows the field and is the one used. Each entry must be a FilterRes, or the
     * cast throws. The previous list adapter is disposed before it is replaced.
     */
    @Override
    public void setDataAdapter(ResourceManager adapter) {
        int size = adapter.getCount();
        FilterRes[] data = new FilterRes[size];

        for (int i = 0; i < size; i++) {
            data[i] = (FilterRes) adapter.getRes(i);
            data[i].setSrcBitmap(scaledBitmap);

        }
        if (listAdapter != null) {
            listAdapter.dispose();
        }
        listAdapter = null;
        listAdapter = new ResourceListAdapter(
                getContext(), data);
        listAdapter.setItemSize(70,
                50, 70);
        listAdapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        listAdapter.setSelectedColor(getContext().getResources().getColor(R.color.collage_item_filter_select));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The type is passed as an empty string, with the list size and the clicked position.
        WBRes data = listAdapter.getItem(arg2);
        if (onResourceChangedListener != null) {
            onResourceChangedListener.onResourceChanged(data, "", listAdapter.getCount(), arg2);
        }
    }

    /**
     * listView is nulled, so setDataAdapter cannot run again until refreshAdapter looks it up.
     */
    public void releaseResources() {
        if (adapter != null) {
            adapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (listAdapter != null) {
            listAdapter.dispose();
        }
        listAdapter = null;

    }
}
