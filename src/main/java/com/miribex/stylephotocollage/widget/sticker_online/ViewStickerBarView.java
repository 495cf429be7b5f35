/*
 * A sticker picker bar with three parts: a ViewPager that shows every sticker group as a run of
 * pages, a horizontal RecyclerView of group tabs, and a page indicator, all rebuilt from
 * StickerManager data. The view is its own LifecycleOwner. The constructor inflates the layout,
 * marks the lifecycle started and registers the group and item observers with this view as owner.
 * destroy() marks the lifecycle destroyed and releases both adapters. Each change event reloads
 * the groups and their per-group page counts, then calls setupAdapters. setupAdapters keeps the
 * pager and the tabs in step by converting between a global page index and a group index with a
 * running sum of the counts.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.CircleIndicator;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPage;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPagerAdapter;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupTabAdapter;
import com.effect.ai.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class ViewStickerBarView extends LinearLayout implements View.OnClickListener, LifecycleOwner {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private RecyclerView recyclerView;
    private List<GroupRes> groups;
    /**
     * Pager page count for each group, indexed like groups; a group's first page is the sum of the
     * counts before it.
     */
    private int[] groupCounts;
    private GroupPagerAdapter pagerAdapter;
    private GroupTabAdapter tabAdapter;
    /**
     * Kept so that setupAdapters can remove the old listener before adding a new one; otherwise
     * every rebuild would add another listener to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private StickerItemClickListener itemClickListener;
    private View backButton;
    private FrameLayout moreLayout;
    private CleanLayoutListener cleanLayoutListener;

    private LifecycleRegistry lifecycleRegistry;

    private Context context;

    public ViewStickerBarView(Context context) {
        super(context);
        // The registry must exist before initViews and startObserving run, because startObserving
        // sets its state and passes this view as the owner.
        lifecycleRegistry = new LifecycleRegistry(this);
        this.context = context;
        initViews();
        startObserving();
    }

    public void destroy() {
        try {
            // The state is marked DESTROYED first; then each adapter is released and its field
            // cleared, so a later setupAdapters does not release the same adapter again.
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (tabAdapter != null) {
            tabAdapter.release();
            tabAdapter = null;
        }
    }

    public void startObserving() {
        try {
            // The state is set before the observers are added, so they are registered against an
            // owner that is already STARTED.
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        StickerManager.getInstance(context).addGroupsChangeObserver(this, new Observer<StickerManager.GroupsChangeEvent>() {
            @Override
            public void onChanged(StickerManager.GroupsChangeEvent groupChangeEvent) {
                groups = StickerManager.getInstance(context).getSortedGroups();
                groupCounts = StickerManager.getInstance(context).getGroupCounts();
                setupAdapters();
            }
        });
        StickerManager.getInstance(context).addItemChangeObserver(this, new Observer<StickerManager.ItemChangeEvent>() {
            @Override
            public void onChanged(StickerManager.ItemChangeEvent event) {
                // each event is handled only the first time it is delivered
                if (event != null && event.groupIndex != -1 && ++event.handledCount <= 1) {
                    groups = StickerManager.getInstance(context).getSortedGroups();
                    groupCounts = StickerManager.getInstance(context).getGroupCounts();
                    setupAdapters();
                    final int position = event.groupIndex;
                    try {
                        // Posted so that the tab selection and the page jump run on a later pass
                        // of the message loop, after the adapters that setupAdapters just built
                        // are in place.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                tabAdapter.setSelectedPosition(position);
                                recyclerView.scrollToPosition(position);

                                // Worked example: with groupCounts {3,2,4} and position 2, tmp_pos
                                // becomes 3+2 = 5, the first page of the third group.
                                if (position < groups.size()) {
                                    // first page of the selected group
                                    int tmp_pos = 0;
                                    for (int i = 0; i < position; i++) {
                                        tmp_pos += groupCounts[i];
                                    }
                                    viewPager.setCurrentItem(tmp_pos, false);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Rebuilds the pager and tab adapters from the current groups and groupCounts, releasing the
     * old adapters first. It needs initViews to have run and the pager to have at least one page,
     * because page 0 is fetched directly.
     */
    void setupAdapters() {
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
        pagerAdapter = new GroupPagerAdapter(context, groups);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of count - 1, every page is created and kept, whatever the current item is.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {

                if (pagerAdapter != null && pagerAdapter.getPages() != null) {

                    // Called on every page change, before the tab selection moves.
                    if (cleanLayoutListener != null) {
                        cleanLayoutListener.prepareLayout(recyclerView);
                    }

                    pagerAdapter.setCurrentPage(index);
                    GroupPage page = pagerAdapter.getPages().get(index);

                    // Each page gets a new click listener when it becomes current. Group clicks
                    // report the tab strip's selected position, not the index the page passes in.
                    page.setItemClickListener(new GroupPage.ItemClickListener() {

                        @Override
                        public void onItemClicked(int index, WBRes res, String showSavePhotoButton) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClicked(res, index, showSavePhotoButton);
                            }
                        }

                        @Override
                        public void onGroupClicked(GroupRes res, int index) {

                            if (itemClickListener != null) {
                                itemClickListener.onGroupClicked(res, tabAdapter.getSelectedPosition());
                            }
                        }
                    });

                    // find the group that contains the selected page
                    int position = 0;
                    // Worked example: groupCounts {3,2,4} with index 4. After group 0, count is 3
                    // and 4-3 = 1; after group 1, count is 5 and 4-5 = -1, so the loop stops at i
                    // = 1. An index past the last page leaves i equal to groupCounts.length.
                    int count = 0;
                    int i = 0;
                    for (; i < groupCounts.length; i++) {
                        count += groupCounts[i];
                        position = index - count;
                        if (position < 0) {
                            break;
                        }
                    }
                    tabAdapter.setSelectedPosition(i);
                    recyclerView.scrollToPosition(i);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The page listener was added after setAdapter, so it has not fired for the first page;
        // page 0 gets its click listener here instead.
        GroupPage page = pagerAdapter.getPages().get(0);
        page.setItemClickListener(new GroupPage.ItemClickListener() {

            @Override
            public void onItemClicked(int index, WBRes res, String showSavePhotoButton) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(res, index, showSavePhotoButton);
                }
            }

            @Override
            public void onGroupClicked(GroupRes res, int index) {

                if (itemClickListener != null) {
                    itemClickListener.onGroupClicked(res, tabAdapter.getSelectedPosition());
                }

            }
        });

        if (tabAdapter != null) {
            tabAdapter.release();
        }
        tabAdapter = new GroupTabAdapter(context, groups);
        recyclerView.setAdapter(tabAdapter);

        // A new layout manager is set on every rebuild, so the tab strip starts again from its
        // first position.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        tabAdapter.setTabSelectListener(new GroupTabAdapter.TabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // Tab indexes beyond groups are ignored, and an index beyond the counts array is
                // clamped to the last group. Worked example: tab 2 with counts {3,2,4} jumps to
                // page 5.
                if (index >= groups.size()) {
                    return;
                }
                if (index >= groupCounts.length) {
                    index = groupCounts.length - 1;
                }
                // jump to the first page of the selected group
                int position = 0;
                for (int i = 0; i < index; i++) {
                    position += groupCounts[i];
                }
                viewPager.setCurrentItem(position, false);
            }
        });

        indicator.setGroup_pagerscount(groupCounts);
        indicator.setViewPager(viewPager);
    }

    /**
     * Inflates the bar layout into this view and wires the close and more views to onClick. It
     * must run before setupAdapters, which uses the pager, indicator and tab strip found here.
     */
    public void initViews() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_view_bar, this, true);

        backButton = findViewById(R.id.close);
        backButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        recyclerView = findViewById(R.id.recyclerview);

        moreLayout = (FrameLayout) findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: close goes to onBackClicked and the more area to
        // onMoreClicked; without a listener, nothing happens.
        int tag = v.getId();
        if (tag == R.id.close && itemClickListener != null) {
            itemClickListener.onBackClicked();
        } else if (tag == R.id.more_layout && itemClickListener != null) {
            itemClickListener.onMoreClicked();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public interface StickerItemClickListener {
        void onItemClicked(WBRes res, int index, String showSavePhotoButton);

        void onGroupClicked(GroupRes res, int index);

        void onMoreClicked();

        void onBackClicked();
    }

    public void setOnStickerItemClickListener(StickerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface CleanLayoutListener {
        public void prepareLayout(View view);
    }

    public void setCleanLayoutState(CleanLayoutListener listener) {
        this.cleanLayoutListener = listener;
    }
}
