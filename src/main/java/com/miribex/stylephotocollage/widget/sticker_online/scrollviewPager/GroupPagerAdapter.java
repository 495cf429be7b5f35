/*
 * Creates every GroupPage up front by walking the groups and StickerManager's per-group page
 * counts together, so page indexes run through group 0's pages, then group 1's. Pages stay in the
 * list for the adapter's life, and ViewPager only attaches and detaches them.
 */
package com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;

import java.util.ArrayList;
import java.util.List;

/** The sticker bar's pages, all built at once (their pictures loaded as each is shown): each group's pages (see StickerManager.getGroupCounts) in turn. */
public class GroupPagerAdapter extends PagerAdapter {

    private final List<GroupPage> pages = new ArrayList<GroupPage>();

    public GroupPagerAdapter(Context context, List<GroupRes> groups) {
        int[] counts = StickerManager.getInstance(context).getGroupCounts();
        // Stops at the shorter of the two lists, and a count of 0 adds no page for that group.
        for (int g = 0; g < groups.size() && g < counts.length; g++) {
            for (int p = 0; p < counts[g]; p++) {
                pages.add(new GroupPage(context, groups.get(g), g, p));
            }
        }
        if (!pages.isEmpty()) {
            // Loads the first page now so the opening page has pictures before setCurrentPage is
            // called.
            pages.get(0).loadImages();
        }
    }

    public List<GroupPage> getPages() {
        return pages;
    }

    /** The page is shown: its pictures are loaded. */
    public void setCurrentPage(int page) {
        pages.get(page).loadImages();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GroupPage page = pages.get(position);
        // A page that is still attached is not added a second time.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching keeps the page and its bitmaps; only release recycles them.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void release() {
        for (GroupPage page : pages) {
            page.release();
        }
    }
}
