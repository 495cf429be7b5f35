package org.obvivex.instafilter.filter.gpu;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Makes the filter of a type, at full mix. */
public class GPUFilterFactory {

    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        return new GPUImageFilter((type == null ? GPUFilterType.NONE : type).getMatrix());
    }
}
