/*
 * Returns the fragment at each index of the list given at construction, so that list fixes page
 * count and order; only the visible page is resumed, the others held at a lower lifecycle state.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** A pager over a fixed list of fragments (the materials store's pages). */
public class MaterialsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MaterialsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
