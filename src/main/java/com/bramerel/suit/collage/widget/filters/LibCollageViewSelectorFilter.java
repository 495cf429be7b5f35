/*
 * A horizontal filter selector built on FilterViewScrollSelectorBase: it lists the resources of a
 * FilterListAdapter, with each item given the current source bitmap as its preview. A click
 * forwards the chosen resource to the inherited filterSelectListener. setSrcBitmap only stores a
 * centre-cropped square copy, so it must run before setDataAdapter or reattachAdapter for the
 * items to use it. release drops the adapters and the list reference, and reattachAdapter rebuilds
 * whichever of them is missing.
 */
package com.bramerel.suit.collage.widget.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bramerel.suit.collage.R;

import filterlib.FilterListAdapter;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.HorizontalListAdapter;

import filterres.ImageItem;

import resadapter.DataAdapter;

public class LibCollageViewSelectorFilter extends FilterViewScrollSelectorBase {

    private Bitmap srcBitmap;
    FilterListAdapter dataAdapter;

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is created before inflating, but it is attached only after listView is
        // found, because setDataAdapter calls setAdapter on listView.
        dataAdapter = new FilterListAdapter(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_lib_collage_sel_filter, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDataAdapter(dataAdapter);
    }

    // Scales the shorter side down to size and crops the centred square.
    public static Bitmap centerCropSquare(Bitmap srcBmp, int size) {
        if (srcBmp == null || size <= 0) return null;
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();
        // If either side is already at or below size, the source itself is returned, with no
        // scaling and no copy.
        if (srcWidth <= size || srcHeight <= size) return srcBmp;
        int newWidth = size;
        int newHeight = size;
        // Example with 400x200 and size 130: 400*130/200 = 260, giving a 260x130 scale and a crop
        // starting at x 65, y 0 to produce 130x130.
        int providWidth = Math.max(srcWidth, srcHeight) * size / Math.min(srcWidth, srcHeight);
        if (srcWidth > srcHeight) {
            newWidth = providWidth;
        } else {
            newHeight = providWidth;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createScaledBitmap(srcBmp, newWidth, newHeight, true);
        } catch (Exception e) {
            return null;
        }

        int xTopLeft = (newWidth - size) / 2;
        int yTopLeft = (newHeight - size) / 2;
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft, size, size);
            bitmap.recycle();
        } catch (Exception e) {

        }
        // If cropping throws, null is returned.
        return result;
    }

    /**
     * listView is null afterwards. reattachAdapter finds it again; setDataAdapter dereferences it,
     * so it needs a listView set again first.
     */
    public void release() {
        if (dataAdapter != null) {
            dataAdapter = null;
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

    public void reattachAdapter() {
        // Only the pieces that release cleared are rebuilt; a surviving data adapter is reused.
        if (dataAdapter == null) {
            dataAdapter = new FilterListAdapter(getContext());
        }
        if (listView == null) {
            listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        }
        setDataAdapter(dataAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        WBRes res = listAdapter.getItem(position);
        if (filterSelectListener != null) {
            // The listener receives the resource, an empty string, the total item count and the
            // clicked position.
            filterSelectListener.onResourceChanged(res, "", listAdapter.getCount(), position);
        }
    }

    @Override
    public void setDataAdapter(DataAdapter dataAdapter) {
        // Every item is given the srcBitmap held at this moment; a later setSrcBitmap does not
        // reach these items until this method runs again.
        int count = dataAdapter.getCount();
        ImageItem[] orginResList = new ImageItem[count];
        for (int i = 0; i < count; i++) {
            orginResList[i] = ((ImageItem) dataAdapter.getRes(i));
            orginResList[i].setSrcBitmap(srcBitmap);
        }
        // The previous list adapter is disposed before it is replaced.
        if (listAdapter != null) {
            listAdapter.dispose();
            listAdapter = null;
        }
        listAdapter = new HorizontalListAdapter(getContext(), orginResList);
        listAdapter.setItemSize(70, 50, 70);
        listAdapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        listAdapter.setItemColor(getContext().getResources().getColor(R.color.black));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setSrcBitmap(Bitmap bitmap) {
        // The bitmap is cropped to a 130-pixel square; a null input or a failed crop leaves
        // srcBitmap null.
        srcBitmap = centerCropSquare(bitmap, 130);
    }
}
