/*
 * Builds a fixed set of two titled groups of four GPU filters each when it is constructed, and
 * serves them to the filter bar by index.
 */
package filterlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;

/** The filter bar's groups of colour filters. */
public class FilterGroupSource {

    /** A titled group of filters. */
    public static class FilterGroup {
        private final CharSequence title;
        /**
         * Backed by Arrays.asList, so a caller may replace items, but adding or removing throws
         * UnsupportedOperationException.
         */
        private final List<FilterItem> filters;

        FilterGroup(CharSequence title, List<FilterItem> filters) {
            this.title = title;
            this.filters = filters;
        }

        public CharSequence getTitle() {
            return title;
        }

        public List<FilterItem> getFilters() {
            return filters;
        }
    }

    private final List<FilterGroup> groups = new ArrayList<>();

    public FilterGroupSource(Context context) {
        // Opaque ARGB label colours, each one shared by every item in its group.
        int classic = 0xff8d6e63, vivid = 0xff26a69a;
        // The fourth argument is the start intensity out of 100: Sepia starts at 80. Titles and
        // names are literal strings, not resources.
        groups.add(new FilterGroup("Classic", Arrays.asList(
                new FilterItem(context, GPUFilterType.MONO, "Mono", 100, classic),
                new FilterItem(context, GPUFilterType.SEPIA, "Sepia", 80, classic),
                new FilterItem(context, GPUFilterType.FADE, "Fade", 70, classic),
                new FilterItem(context, GPUFilterType.INVERT, "Invert", 100, classic))));
        groups.add(new FilterGroup("Vivid", Arrays.asList(
                new FilterItem(context, GPUFilterType.WARM, "Warm", 80, vivid),
                new FilterItem(context, GPUFilterType.COOL, "Cool", 80, vivid),
                new FilterItem(context, GPUFilterType.VIVID, "Vivid", 60, vivid),
                new FilterItem(context, GPUFilterType.BRIGHT, "Bright", 70, vivid))));
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * index runs from 0 to getGroupCount() - 1; any other value throws IndexOutOfBoundsException.
     */
    public FilterGroup getGroup(int index) {
        return groups.get(index);
    }
}
