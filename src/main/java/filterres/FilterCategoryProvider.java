package filterres;

import android.content.Context;

import filterlib.FilterGroupSource;

import java.util.ArrayList;
import java.util.List;

/** The filter bar's categories: the app's filter groups (filterlib.FilterGroupSource) as the bar's items. */
public class FilterCategoryProvider {

    public static class Category {
        private final CharSequence name;
        private final List<FilterItem> filters = new ArrayList<>();

        Category(CharSequence name) {
            this.name = name;
        }

        public CharSequence getName() {
            return name;
        }

        public List<FilterItem> getFilters() {
            return filters;
        }
    }

    private final List<Category> categories = new ArrayList<>();

    public FilterCategoryProvider(Context context) {
        FilterGroupSource source = new FilterGroupSource(context);
        for (int i = 0; i < source.getGroupCount(); i++) {
            FilterGroupSource.FilterGroup group = source.getGroup(i);
            Category category = new Category(group.getTitle());
            for (filterlib.FilterItem f : group.getFilters()) {
                category.filters.add(new FilterItem(context, f.getFilterType(), f.getName(), f.getColorMask(), f.getItemColor()));
            }
            categories.add(category);
        }
    }

    public int getCount() {
        return categories.size();
    }

    public Category getCategory(int index) {
        return categories.get(index);
    }
}
