/*
 * Serves pages straight from the given fragment list by index; the one-argument
 * FragmentPagerAdapter constructor keeps the default behaviour, in which every created page is
 * resumed and visibility comes only through setUserVisibleHint.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The material settings' pages: one fragment each. */
public class SettingPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public SettingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
