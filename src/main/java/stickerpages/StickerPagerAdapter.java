package stickerpages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.StickerPageView;

import java.util.ArrayList;
import java.util.List;

/** A page of stickers per group; the pages are made at once, so each can be had right away. */
public class StickerPagerAdapter extends PagerAdapter {

    private final List<StickerPageView> pages = new ArrayList<>();
    private int currentPage;

    public StickerPagerAdapter(Context context, List<CollageStickerGroupRes> groups) {
        for (CollageStickerGroupRes group : groups) {
            pages.add(new StickerPageView(context, group));
        }
    }

    public List<? extends View> getPageViews() {
        return pages;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void release() {
        for (StickerPageView page : pages) {
            page.setOnPageActionListener(null);
        }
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
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
