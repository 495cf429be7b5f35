package frame;

import android.view.View;

import java.util.List;

import pager.ViewPageAdapter;

/** One page per border category. */
public class FramePagerAdapter extends ViewPageAdapter {

    public FramePagerAdapter(List<View> views) {
        super(views);
    }
}
