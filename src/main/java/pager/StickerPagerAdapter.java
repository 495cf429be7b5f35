package pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerGroupPage;

import java.util.ArrayList;
import java.util.List;

/** The sticker bar's pages: one StickerGroupPage per group, all made at once. */
public class StickerPagerAdapter extends PagerAdapter {
    private final List<StickerGroupPage> pages = new ArrayList<>();
    private int currentPage;

    public StickerPagerAdapter(Context context, List<SquareStickerGroupRes> groups) {
        for (int i = 0; i < groups.size(); i++) {
            pages.add(new StickerGroupPage(context, groups.get(i), i));
        }
    }

    public List<StickerGroupPage> getPages() {
        return pages;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void release() {
        pages.clear();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
