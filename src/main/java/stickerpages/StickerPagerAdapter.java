/*
 * Creates a StickerPageView for each collage sticker group at construction and passes the same
 * list to ViewPageAdapter, so every page exists before the pager asks for it. The current page
 * index is only stored for callers to read back. instantiateItem detaches a page from any old
 * parent before the base adapter adds it, and release clears each page's action listener.
 */
package stickerpages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.StickerPageView;

import java.util.ArrayList;
import java.util.List;

import pager.ViewPageAdapter;

/** A page of stickers per group; the pages are made at once, so each can be had right away. */
public class StickerPagerAdapter extends ViewPageAdapter {

    private final List<StickerPageView> pages;
    private int currentPage;

    public StickerPagerAdapter(Context context, List<CollageStickerGroupRes> groups) {
        // The list is made first and passed through the private constructor so that super and the
        // field hold the same instance.
        this(new ArrayList<StickerPageView>(), context, groups);
    }

    private StickerPagerAdapter(List<StickerPageView> pages, Context context, List<CollageStickerGroupRes> groups) {
        super(pages);
        this.pages = pages;
        for (CollageStickerGroupRes group : groups) {
            pages.add(new StickerPageView(context, group));
        }
    }

    /**
     * Returns the live list, so callers get the very views the pager shows.
     */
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
        // Pages stop calling back into whoever registered the listeners, but they stay in the
        // list.
        for (StickerPageView page : pages) {
            page.setOnPageActionListener(null);
        }
    }

    /** A page still in an earlier container leaves it first. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // Without this step, the base adapter's addView would throw IllegalStateException for a
        // view that still has a parent.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        return super.instantiateItem(container, position);
    }
}
