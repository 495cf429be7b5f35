/*
 * Builds a StickerGroupPage for each sticker group up front and gives that same list to
 * ViewPageAdapter, so the pages the pager shows are exactly the ones getPages returns. Each page
 * also receives its group's index in the list.
 */
package pager;

import android.content.Context;

import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerGroupPage;

import java.util.ArrayList;
import java.util.List;

/** The sticker bar's pages: one StickerGroupPage per group, all made at once. */
public class StickerPagerAdapter extends ViewPageAdapter {
    private final List<StickerGroupPage> pages;
    private int currentPage;

    public StickerPagerAdapter(Context context, List<SquareStickerGroupRes> groups) {
        // The list is created here and passed through the private constructor so that both super
        // and the field hold one instance, since it can't be made in a local before super runs.
        this(new ArrayList<StickerGroupPage>(), context, groups);
    }

    private StickerPagerAdapter(List<StickerGroupPage> pages, Context context, List<SquareStickerGroupRes> groups) {
        super(pages);
        this.pages = pages;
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
        // Empties the list the base adapter also reads, so getCount drops to zero from then on.
        pages.clear();
    }
}
