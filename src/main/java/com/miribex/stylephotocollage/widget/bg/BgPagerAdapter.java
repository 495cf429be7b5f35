/*
 * Splits one background group's items into grid pages for a pager and builds a
 * BgSelectGridFragment for each. The page count is fixed when the adapter is made. Each page made
 * is kept in pages, so a listener set later reaches pages that already exist, and dispose can
 * remove them from the fragment manager.
 */
package com.miribex.stylephotocollage.widget.bg;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miribex.stylephotocollage.onlinestore.OnlineBgStoreActivity;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import java.util.ArrayList;
import java.util.List;

import bgadapter.BgGridAdapter;
import bgres.BgResourceManager;

/**
 * The pages of one background group, each a BgSelectGridFragment. Item ids differ per group, so a
 * page of another group is never taken for one of this group; dispose() removes the pages made.
 */
public class BgPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final int groupIndex;
    private final int count;
    private final List<BgSelectGridFragment> pages = new ArrayList<>();
    private BgSelectGridFragment.OnBgSelectListener listener;

    public BgPagerAdapter(FragmentManager fm, FragmentActivityTemplate activity, int groupIndex) {
        super(fm);
        this.fragmentManager = fm;
        this.groupIndex = groupIndex;
        List<BgResourceManager.BgGroup> groups = BgResourceManager.getResList(OnlineBgStoreActivity.storeType);
        // A group index past the end of the list gives zero pages, not an exception.
        int size = groupIndex < groups.size() ? groups.get(groupIndex).getItems().size() : 0;
        // Rounds up so a part-filled last page still counts: with page size p, n items give
        // (n+p-1)/p pages, so p+1 items make 2 pages and 0 items make none.
        count = (size + BgGridAdapter.PAGE_SIZE - 1) / BgGridAdapter.PAGE_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        BgSelectGridFragment page = new BgSelectGridFragment();
        page.setGridParams(groupIndex, position);
        // The listener may still be null here; setOnBgSelectListener passes a later one to every
        // page recorded below.
        page.setOnBgSelectListener(listener);
        pages.add(page);
        return page;
    }

    @Override
    public long getItemId(int position) {
        // Group 2, page 3 gives 2003; ids stay distinct across groups only while a group has fewer
        // than 1000 pages.
        return groupIndex * 1000L + position;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setOnBgSelectListener(BgSelectGridFragment.OnBgSelectListener listener) {
        this.listener = listener;
        for (BgSelectGridFragment page : pages) {
            page.setOnBgSelectListener(listener);
        }
    }

    public void dispose() {
        // Once the manager is destroyed, no transaction is attempted. The list is cleared either
        // way.
        if (!fragmentManager.isDestroyed()) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (BgSelectGridFragment page : pages) {
                transaction.remove(page);
            }
            // Removes the pages at once, even after the state has been saved.
            transaction.commitNowAllowingStateLoss();
        }
        pages.clear();
    }
}
