/*
 * Serves a ViewPager from a list of ready-made views. Each position's view is added to the
 * container when it is shown and removed when the pager drops it, and the view itself serves as
 * the page's key object.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** A pager over a fixed list of views. */
public class ViewPageAdapter extends PagerAdapter {
    /**
     * Held by reference, so changes the caller makes to the list show through getCount.
     */
    private final List<? extends View> views;

    public ViewPageAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // addView throws for a view that still has another parent, so a view has to leave its old
        // container before it is shown again.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
