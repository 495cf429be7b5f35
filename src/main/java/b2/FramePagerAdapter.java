package b2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miribex.frame.fragment.FrameSelectGridFragment;
import com.miribex.frame.resource.FrameBorderRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the frame screen's two pagers, one FrameSelectGridFragment each: type 0 the
 * borders, with the chosen border marked; type 1 the collage layouts, shown with the chosen
 * border (by name). Each page hands the grid its page index as the first int and the type as the
 * second, so a tap reports the page.
 */
public class FramePagerAdapter extends FragmentStatePagerAdapter {

    private final int type;
    private final int spanCount;
    private final FrameBorderRes borderRes;
    private final String borderName;
    private final List<FrameSelectGridFragment> pages = new ArrayList<FrameSelectGridFragment>();
    private FrameSelectGridFragment.OnImageClickListener listener;
    private int pageCount;

    public FramePagerAdapter(FragmentManager fm, int type, int spanCount, String borderName) {
        this(fm, type, spanCount, null, borderName);
    }

    public FramePagerAdapter(FragmentManager fm, int type, int spanCount, FrameBorderRes borderRes) {
        this(fm, type, spanCount, borderRes, borderRes == null ? null : borderRes.getName());
    }

    private FramePagerAdapter(FragmentManager fm, int type, int spanCount, FrameBorderRes borderRes, String borderName) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.type = type;
        this.spanCount = spanCount;
        this.borderRes = borderRes;
        this.borderName = borderName;
    }

    @Override
    public Fragment getItem(int page) {
        FrameSelectGridFragment fragment = FrameSelectGridFragment.newInstance(page, type, spanCount, borderRes, borderName);
        fragment.setOnImageClickListener(listener);
        pages.add(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /** Sets the listener of every page, present and to come; null stops the taps. */
    public void setOnImageClickListener(FrameSelectGridFragment.OnImageClickListener listener) {
        this.listener = listener;
        for (FrameSelectGridFragment page : pages) {
            page.setOnImageClickListener(listener);
        }
    }

    /** Releases the pages' thumbnails. */
    public void releasePages() {
        for (FrameSelectGridFragment page : pages) {
            page.releaseAdapter();
        }
        pages.clear();
    }

    /** Sets the number of pages. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }
}
