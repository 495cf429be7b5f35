/*
 * Builds a sticker bar in which a horizontal tab strip (a RecyclerView) is kept in step with a
 * ViewPager of sticker group pages, plus a "more" button and a confirm button whose clicks go to a
 * StickerBarListener. The constructor asks StickerManager to load groups, inflates the layout,
 * then registers observers. Each groups or selection event reposts onto the view's queue, reads
 * StickerManager's group list and calls bindStickers, which rebuilds both adapters. The view is
 * its own LifecycleOwner: it is STARTED when observers are registered and DESTROYED in destroy,
 * which callers invoke to unregister observers and release the adapters.
 */
package com.bramerel.suit.square.widget.sticker_online;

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

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.WrapContentLinearLayoutManager;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerGroupPage;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerTabAdapter;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import pager.StickerPagerAdapter;

public class SquareViewStickerBarView extends LinearLayout implements View.OnClickListener, LifecycleOwner {

    /**
     * Callback set through setOnStickerItemClickListener; the default methods let callers
     * implement only selection and the two button clicks.
     */
    public interface StickerBarListener {
        void onStickerSelected(WBRes res, int position, String groupName);
        void onMoreStickersClick();
        void onSureClick();
        default void onStickerPageReady() {
        }
        default void onStickerPageChanged() {
        }
        default void onDownloadStart() {
        }
        default void onDownloadFinish() {
        }
    }

    private RecyclerView recyclerView;
    private ViewPager viewPager;
    private FrameLayout moreView;
    private View sureView;
    private Context context = null;
    private StickerPagerAdapter pagerAdapter;
    private com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerTabAdapter tabAdapter;
    /**
     * Snapshot of StickerManager.getGroups() taken on each event; both adapters and the tab-click
     * guard index into it.
     */
    private List<SquareStickerGroupRes> stickerGroups;
    private StickerBarListener listener;
    /**
     * Lifecycle handed to StickerManager as the owner of both observers; a LifecycleRegistry
     * starts in INITIALIZED until observeAndLoad moves it to STARTED.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Kept so bindStickers and destroy can remove the previous page listener from the ViewPager;
     * without that, each rebind would add one more.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SquareViewStickerBarView(Context context) {
        super(context);
        this.context = context;
        // The load is requested before the views exist; its result comes back as a groups event
        // whose handler posts onto moreView, so initViews must run before observeAndLoad.
        StickerManager.getInstance(context).loadGroups(context);
        initViews();
        observeAndLoad();
    }

    public void destroy() {
        // Each StickerManager call is wrapped so that a failure there still lets the lifecycle end
        // and the adapters be released below.
        try {
            StickerManager.getInstance(context).unregisterGroupsEvent(this);
            StickerManager.getInstance(context).unregisterSelectionEvent(this);
            StickerManager.getInstance(context).release();
        } catch (Exception e) {

        }

        try {
            // DESTROYED ends the lifecycle given as owner to the StickerManager observers.
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (pageChangeListener != null && viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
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

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Registers the two StickerManager observers with this view as owner. Any earlier selection
     * observer is removed first, and the lifecycle is set to STARTED before registering.
     */
    public void observeAndLoad() {
        // 观察贴纸数据
        try {
            StickerManager.getInstance(context).unregisterSelectionEvent(this);
        } catch (Exception e) {
        }
        try {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        StickerManager.getInstance(context).registerGroupsEvent(this, new Observer<StickerManager.GroupsEvent>() {
            @Override
            public void onChanged(final StickerManager.GroupsEvent groupsEvent) {
                // Posting onto moreView runs the rebind through the view's message queue on the UI
                // thread, after the current event dispatch returns.
                moreView.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerGroups = StickerManager.getInstance(context).getGroups();
                        bindStickers();
                    }
                });

            }
        });

        StickerManager.getInstance(context).registerSelectionEvent(this, new Observer<StickerManager.SelectionEvent>() {
            @Override
            public void onChanged(final StickerManager.SelectionEvent event) {
                // groupIndex -1 carries no group to show. The counter lives on the event object,
                // so when the same event reaches this observer again (count 2 or more) it is
                // ignored, and only the first delivery rebinds and jumps.
                if (event != null && event.groupIndex != -1) {
                    event.deliveryCount++;
                    if (event.deliveryCount > 1) {
                        return;
                    }
                    moreView.post(new Runnable() {
                        @Override
                        public void run() {
                            stickerGroups = StickerManager.getInstance(context).getGroups();
                            bindStickers();
                            int index = event.groupIndex;
                            try {
                                if(viewPager != null){
                                    // A second post lets the adapters just set by bindStickers be
                                    // processed before the tab and page are moved. Example:
                                    // groupIndex 3 with five groups selects tab 3, scrolls the
                                    // strip to it and shows page 3 without animation; with three
                                    // groups only the tab changes, because the size check skips
                                    // the page move.
                                    viewPager.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                if(tabAdapter != null && recyclerView != null){
                                                    tabAdapter.setSelectedTab(index);
                                                    recyclerView.scrollToPosition(index);
                                                }
                                                if(stickerGroups != null && index < stickerGroups.size()){
                                                    if(viewPager != null){
                                                        viewPager.setCurrentItem(index, false);
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds everything from stickerGroups: a new pager adapter, a single page-change listener,
     * a listener on page 0 and a new tab adapter. It returns with nothing changed when the list is
     * null or empty, so the previous adapters stay in place.
     */
    void bindStickers() {
        if (stickerGroups == null || stickerGroups.size() < 1) return;
        pagerAdapter = new StickerPagerAdapter(context, stickerGroups);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On each page change, the adapter is told the current page, that page gets a
                // fresh item listener forwarding to the bar listener, and the tab strip follows;
                // any exception, such as a position outside getPages(), is swallowed.
                if (pagerAdapter != null && pagerAdapter.getPages() != null) {
                    try {
                        pagerAdapter.setCurrentPage(position);
                        StickerGroupPage currentPageView = pagerAdapter.getPages().get(position);
                        currentPageView.setStickerItemListener(new StickerGroupPage.StickerItemListener() {
                            @Override
                            public void onStickerSelected(int categoryIndex, WBRes selectedSticker, String url) {
                                if (listener != null) {
                                    // The page reports categoryIndex and url; they are passed on
                                    // as the position and groupName arguments.
                                    listener.onStickerSelected(selectedSticker, categoryIndex, url);
                                }
                            }

                            @Override
                            public void onStickerPageReady() {
                                if (listener != null) {
                                    listener.onStickerPageReady();
                                }

                            }

                            @Override
                            public void onStickerPageChanged() {
                                if (listener != null) {
                                    listener.onStickerPageChanged();
                                }
                            }
                        });

                        tabAdapter.setSelectedTab(position);
                        recyclerView.scrollToPosition(position);
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // 初始页面可见后的回调
        StickerGroupPage stickerGroupPage = pagerAdapter.getPages().get(0);
        stickerGroupPage.setStickerItemListener(new StickerGroupPage.StickerItemListener() {
            @Override
            public void onStickerSelected(int categoryIndex, WBRes selectedSticker, String url) {
                if (listener != null) {
                    listener.onStickerSelected(selectedSticker, categoryIndex, url);
                }
            }

            @Override
            public void onStickerPageReady() {
                if (listener != null) {
                    listener.onStickerPageReady();
                }

            }

            @Override
            public void onStickerPageChanged() {
                if (listener != null) {
                    listener.onStickerPageChanged();
                }
            }
        });


        // 初始化 RecyclerView Adapter
        tabAdapter = new com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerTabAdapter(context, stickerGroups);
        recyclerView.setAdapter(tabAdapter);
        // Tabs run horizontally and are not reversed.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        tabAdapter.setOnTabSelectedListener(new com.bramerel.suit.square.widget.sticker_online.scrollviewPager.StickerTabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Guards against a tab position past the group list. Moving the page fires
                // onPageSelected, which marks the tab selected and scrolls the strip, so tab and
                // page stay in step.
                if (position < stickerGroups.size()) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
    }

    /**
     * Inflates the bar into this LinearLayout and wires the two buttons to onClick; the ViewPager
     * and tab RecyclerView get adapters only later, in bindStickers.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_stickers_bar, this, true);
        sureView = findViewById(R.id.bg_sure);
        sureView.setOnClickListener(this);

        viewPager = findViewById(R.id.viewpager_1);
        recyclerView = findViewById(R.id.recyclerview_1);
        moreView = findViewById(R.id.more_stickers);
        moreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; clicks are dropped while no listener is set.
        int id = v.getId();
        if (id == R.id.bg_sure) {
            if (listener != null) {
                listener.onSureClick();
            }
        } else if (id == R.id.more_stickers) {
            if (listener != null) {
                listener.onMoreStickersClick();
            }
        }
    }

    public void setOnStickerItemClickListener(StickerBarListener listener) {
        this.listener = listener;
    }
}
