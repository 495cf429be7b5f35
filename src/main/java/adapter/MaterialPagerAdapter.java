package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** MaterialsPagerAdapter under the name the sticker store's materials screen calls. */
public class MaterialPagerAdapter extends MaterialsPagerAdapter {

    public MaterialPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
