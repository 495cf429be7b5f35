package org.obvivex.instafilter.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

/** A colour filter as a resource: its type's colour matrix, applied on the CPU. */
public class FilterRes extends WBRes {

    private GPUFilterType filterType = GPUFilterType.NONE;
    private Bitmap srcBitmap;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /** A new filtered copy of the bitmap. */
    public Bitmap apply(Context context, Bitmap src) {
        return GPUFilterFactory.createFilterForType(context, filterType).apply(src);
    }

    /** The photo the icon shows filtered. */
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    /** The icon: the photo given by setSrcBitmap with this filter, else the resource's own icon. */
    @Override
    public Bitmap createIconBitmap() {
        return srcBitmap == null || srcBitmap.isRecycled() ? super.createIconBitmap() : apply(getContext(), srcBitmap);
    }
}
