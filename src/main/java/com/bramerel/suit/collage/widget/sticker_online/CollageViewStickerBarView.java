/*
 * Sticker navigation bar that acts as its own lifecycle owner so it can subscribe to the shared
 * StickerOnlineRepository. The constructor initialises the repository, inflates the layout and
 * then subscribes. Both group-change events and item-selection events post a rebuild of the page
 * and tab adapters from the repository's current groups. A selection event also moves the tab
 * strip and the pager to its position. A page-change listener and a tab-selected listener keep the
 * pager and the tab strip in step, and sticker clicks, download results and the two buttons are
 * passed on to one OnStickerItemClickListener; destroy() undoes the subscription.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.frame.WrapContentLinearLayoutManager;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.StickerPageView;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.StickerTabAdapter;
import stickerpages.StickerPagerAdapter;

import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

/**
 * 贴纸导航Bar
 */
public class CollageViewStickerBarView extends LinearLayout implements View.OnClickListener,LifecycleOwner {

    /**
     * Its state is set by hand: STARTED in observeStickers and DESTROYED in destroy, because a
     * plain view supplies no lifecycle of its own.
     */
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Snapshot read from the repository inside posted runnables; both adapters are built from it,
     * so tab index and page index refer to the same group.
     */
    private List<CollageStickerGroupRes> stickerGroups;
    private StickerPagerAdapter pagerAdapter;
    private StickerTabAdapter barAdapter;
    private OnStickerItemClickListener itemClickListener;
    /**
     * Kept so that each rebuild can remove the previous listener before adding a new one;
     * otherwise every rebuild would stack another listener on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private FrameLayout moreStickersView;
    private View sureButton;
    private Context context;


    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The order matters: the repository is initialised first, and the views must exist before
     * observeStickers, because its callbacks post on moreStickersView and use viewPager.
     */
    public CollageViewStickerBarView(Context context) {
        super(context);
        lifecycleRegistry = new LifecycleRegistry(this);
        this.context = context;



        StickerOnlineRepository.getInstance(context).init(this.context);
        inflateViews();
        observeStickers();

    }





    /**
     * Repository failures are swallowed so that the lifecycle change and adapter release below
     * still run. The adapters are nulled so that the null checks in later callbacks return early.
     */
    public void destroy() {
        try {
            StickerOnlineRepository.getInstance(context).unregister(this);
            StickerOnlineRepository.getInstance(context).removeObservers(this);
            StickerOnlineRepository.getInstance(context).release();
        }catch (Exception e){

        }

        try {
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (pagerAdapter != null){
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (barAdapter != null) {
            barAdapter.release();
            barAdapter = null;
        }
    }



    /**
     * Removing this owner's observers first means a repeated call does not leave two
     * subscriptions, and the owner is moved to STARTED before observing.
     */
    public void observeStickers() {
        try {
            StickerOnlineRepository.getInstance(context).removeObservers(this);
        }catch (Exception e){

        }


        try {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        StickerOnlineRepository.getInstance(this.context).observeGroups(this, new Observer<StickerOnlineRepository.StickerGroupsChangedEvent>() {
            @Override
            public void onChanged(StickerOnlineRepository.StickerGroupsChangedEvent event) {

                // View.post moves the rebuild onto the UI thread's message queue, since the
                // adapters and views below must be touched there.
                moreStickersView.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerGroups = StickerOnlineRepository.getInstance(CollageViewStickerBarView.this.context).getStickerGroups();
                        populateStickers();
                    }
                });

            }
        });

        StickerOnlineRepository.getInstance(this.context).observeItemSelection(this, new Observer<StickerOnlineRepository.StickerItemChangedEvent>() {
            @Override
            public void onChanged(final StickerOnlineRepository.StickerItemChangedEvent event) {
                if (event == null){
                    return;
                }

                // A position of -1 carries no selection to apply, so nothing is rebuilt.
                if(event.position == -1){
                    return;
                }
                // handle each event only once
                event.handledCount++;
                // The counter lives on the event object, so if the same instance is delivered
                // again (for example after re-observing), the second delivery sees 2 and stops
                // here.
                if (event.handledCount > 1){
                    return;
                }
                moreStickersView.post(new Runnable() {
                    @Override
                    public void run() {

                        stickerGroups = StickerOnlineRepository.getInstance(CollageViewStickerBarView.this.context).getStickerGroups();
                        populateStickers();
                        // Copied into a final local so that the nested runnable can capture it.
                        final int b = event.position;
                        try{
                            if(viewPager!= null ) {
                                // A second post defers the selection until after this rebuild has
                                // returned, so it targets the adapters just created.
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                         if (barAdapter!=null && recyclerView!= null ) {
                                                barAdapter.setSelectedPosition(b);
                                                recyclerView.scrollToPosition(b);
                                       }
                                         // The page is changed only for a valid group index. For
                                         // example, with 5 groups and b = 7 the tab strip is still
                                         // asked to select 7, but the pager stays where it is.
                                         if(stickerGroups!= null && b<stickerGroups.size() && viewPager!= null)
                                              viewPager.setCurrentItem(b, false);
                                        }catch (Exception e){

                                        }
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                });
            }
        });
    }


    /**
     * Rebuilds both adapters on every call. With null or empty groups it returns early and leaves
     * any previous adapters in place. It assumes inflateViews has run and that the page adapter
     * exposes at least one page view.
     */
    void populateStickers() {
        //将贴纸控件添加进来
        if (stickerGroups == null || stickerGroups.size() < 1) {
            return;
        }
        pagerAdapter = new StickerPagerAdapter(this.context, stickerGroups);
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
                // Guards callbacks that arrive after destroy() has nulled the adapter.
                if (pagerAdapter == null || pagerAdapter.getPageViews() == null){
                    return;
                }
                try{
                    pagerAdapter.setCurrentPage(position);
                    // The listener is attached to a page only when it becomes selected; exceptions
                    // here, such as an index outside the page list, are swallowed.
                    StickerPageView pageView = (StickerPageView) pagerAdapter.getPageViews().get(position);
                    pageView.setOnPageActionListener(new StickerPageView.PageActionListener() {
                        @Override
                        public void onStickerClick(int i, WBRes callback, String onlineResFileName) {
                            if (itemClickListener!= null){
                                // The page reports (index, resource, name) while the outer
                                // listener takes (resource, index, name), so the order is
                                // rearranged here.
                                itemClickListener.onStickerClick(callback, i, onlineResFileName);
                            }
                        }
                        @Override
                        public void onDownloadSuccess() {
                            if(itemClickListener!= null) {
                                itemClickListener.onDownloadSuccess();
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            if(itemClickListener!= null) {
                                itemClickListener.onDownloadFailed();
                            }
                        }

                    });
                    // Keeps the tab highlight and scroll position in step with the swiped page.
                    barAdapter.setSelectedPosition(position);
                    recyclerView.scrollToPosition(position);
                }catch (Exception e){

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        //第一页添加监听
        StickerPageView pageView = (StickerPageView) pagerAdapter.getPageViews().get(0);
        pageView.setOnPageActionListener(new StickerPageView.PageActionListener() {
            @Override
            public void onStickerClick(int i, WBRes callback, String worldPath) {
                if (itemClickListener!= null){
                    itemClickListener.onStickerClick(callback, i, worldPath);
                }
            }
            @Override
            public void onDownloadSuccess() {
                if(itemClickListener!= null) {
                    itemClickListener.onDownloadSuccess();
                }
            }

            @Override
            public void onDownloadFailed() {
                if(itemClickListener!= null) {
                    itemClickListener.onDownloadFailed();
                }
            }

        });

        // Built from the same list as the pager, so tab position i selects page i.
        barAdapter = new StickerTabAdapter(this.context, stickerGroups);
        recyclerView.setAdapter(barAdapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL,false));
        barAdapter.setOnTabSelectedListener(new StickerTabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Ignores taps on tabs beyond the current group list.
                if (position < stickerGroups.size()){
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
    }


    /**
     * Must run before populateStickers or any observer callback, since those use the views bound
     * here.
     */
    public void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_stickers_bar, this, true);
        sureButton = findViewById(R.id.bg_sure);
        sureButton.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager_1);
        recyclerView = findViewById(R.id.recyclerview_1);
        moreStickersView = (FrameLayout) findViewById(R.id.more_stickers);
        moreStickersView.setOnClickListener(this);

    }

    /**
     * Routes bg_sure to onSureClick and more_stickers to onMoreStickersClick; clicks from any
     * other view are ignored.
     */
    public  void onClick(View v) {
        int id = v.getId();
        if (id!= R.id.bg_sure){
            if (id == R.id.more_stickers){
                if (itemClickListener!= null){
                    itemClickListener.onMoreStickersClick();
                }
                return;
            }
            return;
        }
        if  (itemClickListener!= null){
            itemClickListener.onSureClick();
        }
    }

    public interface OnStickerItemClickListener {
        void onMoreStickersClick();
        void onStickerClick(WBRes callback, int position, String filePathName);
        void onSureClick();
        void onDownloadSuccess();
        void onDownloadFailed();
    }

    /**
     * May be left null; every forward in this class checks for that first.
     */
    public void setOnStickerItemClickListener(OnStickerItemClickListener listener) {
        itemClickListener = listener;
    }


}
