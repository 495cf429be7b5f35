/*
 * Keeps filter types in the order added, allowing duplicates and null. getFilters returns the live
 * list, so a caller's edits change the group.
 */
package org.obvivex.instafilter.filter;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;

import java.util.ArrayList;
import java.util.List;

/** Colour filters applied one after the other. */
public class FilterGroup {

    private final List<GPUFilterType> filters = new ArrayList<>();

    public void addFilter(GPUFilterType type) {
        filters.add(type);
    }

    public List<GPUFilterType> getFilters() {
        return filters;
    }
}
