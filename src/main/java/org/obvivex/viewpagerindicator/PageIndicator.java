package org.obvivex.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/** Shows which page of a ViewPager is current. */
public interface PageIndicator {

    void setViewPager(ViewPager viewPager);

    void setCurrentItem(int item);

    /** The pager's pages changed: draw them again. */
    void notifyDataSetChanged();
}
