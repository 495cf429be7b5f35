package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** The materials settings' pager: the same fragment list pager. */
public class MaterialSettingPagerAdapter extends MaterialsPagerAdapter {

    public MaterialSettingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
