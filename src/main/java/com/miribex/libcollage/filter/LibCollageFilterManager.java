/*
 * Builds one FilterRes per GPUFilterType, in the enum's declared order, so a position in getRes
 * matches that order. Each filter is named by its constant's lower-cased name.
 */
package com.miribex.libcollage.filter;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/** The photo bar's filters: none, then each of the app's colour filters. */
public class LibCollageFilterManager implements ResourceManager {

    private final List<FilterRes> filters = new ArrayList<>();

    public LibCollageFilterManager(Context context) {
        for (GPUFilterType type : GPUFilterType.values()) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            // Locale.ROOT keeps the lower-cased names the same under every device locale.
            res.setName(type.name().toLowerCase(java.util.Locale.ROOT));
            res.setFilterType(type);
            filters.add(res);
        }
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public WBRes getRes(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return filters.get(index);
    }
}
