package imagefilter;

import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.sysresource.resource.WBRes;

/** A filter as a resource: its type, and the picture it filters. */
public class ImageItem extends WBRes {

    private GPUFilterType filterType = GPUFilterType.NONE;
    private Bitmap srcBitmap;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /** A new copy of the bitmap filtered at intensity 0..100. */
    public Bitmap apply(Bitmap bitmap, int intensity) {
        GPUImageFilter filter = GPUFilterFactory.createFilterForType(getContext(), filterType);
        filter.setMix(intensity / 100f);
        return filter.apply(bitmap);
    }
}
