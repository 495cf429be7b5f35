/*
 * A filter bar view: it inflates a layout that holds a LibCollageViewSelectorFilter, hands it the
 * source bitmap for preview thumbnails, and relays the selector's resource changes to an
 * OnFilterBarViewListener. releaseSelector frees the selector's list and adapter, and after that
 * the bar holds no selector.
 */
package com.miribex.libcollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libcollage.R;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.view.WBOnResourceChangedListener;

public class LibCollageFilterBarView extends RelativeLayout {
    private View bgView;
    private LibCollageViewSelectorFilter selectorFilter;
    protected Bitmap bitmap;

    public interface OnFilterBarViewListener {
        /**
         * 资源文件改变的接口
         *
         * @param _res：当前选中的资源文件
         * @param type：改变的类型
         * @param size：列表的尺寸
         * @param position：改变的列表项的position
         */
        void onResourceChanged(WBRes _res, String type, int size, int position);
    }

    /**
     * The bitmap is stored before initView runs, because initView passes it to the selector.
     */
    public LibCollageFilterBarView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initView(context);
    }

    private OnFilterBarViewListener listener;

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    private void initView(final Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.collage_lib_collage_view_filter, this, true);

        if(selectorFilter!=null) {
            selectorFilter.releaseResources();
        }
        selectorFilter = null;
        selectorFilter = (LibCollageViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        // The selector built its first adapter in its own constructor, before any bitmap existed;
        // setting the bitmap and then refreshing rebuilds the resources so their previews use it.
        selectorFilter.setSrcBitmap(bitmap);
        selectorFilter.refreshAdapter();
        selectorFilter.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {

            @Override
            public void onResourceChanged(WBRes _res, String type, int size, int position) {
                if (listener != null) {
                    listener.onResourceChanged(_res, type, size, position);
                }
            }
        });

        bgView = findViewById(R.id.bg);
        // An empty click listener makes the background clickable, so taps on it are consumed
        // instead of reaching views below the bar.
        bgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public void releaseSelector() {
       if(selectorFilter!=null) {
           selectorFilter.releaseResources();
       }
        selectorFilter = null;
    }
}
