/*
 * Bottom bar for picking a background. A horizontal list of groups chooses which group a paged
 * grid shows, and picks made on those pages are forwarded to an OnBgActionListener. The
 * constructor initialises BgResourceManager for the store type, builds the group list from it and
 * shows group 0. Tapping a group rebuilds the pager adapter for that index. A "red_point"
 * preference flag hides the store's new-item marker once the store entry has been tapped. The
 * hosting context must be a FragmentActivityTemplate, because the pager adapter is built on its
 * support fragment manager. release tears down the adapters and listeners.
 */
package com.miribex.stylephotocollage.widget.bg;

import utils.RedPointPrefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.onlinestore.OnlineBgStoreActivity;

import bgres.BgResourceManager;
import resadapter.DataAdapter;
import bgadapter.BgGroupAdapter;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.HorizontalListAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.viewpagerindicator.CirclePageIndicator;
import org.obvivex.viewpagerindicator.PageIndicator;

import prohelper.ProStateHelper;

public class ViewbgBar extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView groupListView;
    View backView;
    View storeView;
    boolean isPro = false;
    HorizontalListAdapter groupAdapter;
    ViewPager viewPager;
    BgPagerAdapter pagerAdapter;
    PageIndicator pageIndicator;
    BgGroupAdapter groupDataSource;

    public ViewbgBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_bg_bar, this, true);
        isPro = ProStateHelper.isPro(getContext());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Initialisation comes before the getResList call on the next statement, which supplies
        // the group data.
        BgResourceManager.init(getContext(),OnlineBgStoreActivity.storeType);

        groupDataSource = new BgGroupAdapter(context, 0, BgResourceManager.getResList(OnlineBgStoreActivity.storeType));
        groupListView = (WBHorizontalListView) findViewById(R.id.shadow_styles_group_listview);
        groupListView.setOnItemClickListener(this);
        backView = findViewById(R.id.backLayout);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener!=null){
                    actionListener.onBack();
                }
            }
        });
        findViewById(R.id.backImageView_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener!=null){
                    actionListener.onBack();
                }
            }
        });
        // The marker stays visible until the stored value equals "true". A missing (null) value
        // counts as not yet visited.
        String cli = RedPointPrefs.getValue(getContext(), "red_point", "rp_bg_free_store");
        if (cli != null && cli.equals("true")) {
            findViewById(R.id.bottom_bar_shopping_newView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_bar_shopping_newView).setVisibility(View.VISIBLE);
        }
        storeView = findViewById(R.id.store_layout);
        // The store container and its image share the same behaviour, so a tap on either one marks
        // the store as visited.
        storeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markStoreVisited();
            }
        });
        findViewById(R.id.shadow_styles_store_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markStoreVisited();
            }
        });
        // The group list is built first. The pager then shows group 0 so its pages match the first
        // group in the list.
        setStickerGroupAdapter(groupDataSource);
        setStickerAdapter(0);
    }

    /**
     * Writes the flag only when it is not already "true". It then hides the marker and notifies
     * the listener on every call. It opens nothing itself, so what happens next is up to the
     * listener.
     */
    private void markStoreVisited() {
        String cli = RedPointPrefs.getValue(getContext(), "red_point", "rp_bg_free_store");
        if (cli == null || !cli.equals("true")) {
            RedPointPrefs.setValue(getContext(), "red_point", "rp_bg_free_store", "true");
        }
        findViewById(R.id.bottom_bar_shopping_newView).setVisibility(View.GONE);
        if(actionListener!=null){
            actionListener.onStoreVisited();
        }
    }


    /**
     * The old adapter has its listener detached and is disposed before it is replaced, so its
     * pages stop forwarding picks. The indicator is then rebound and reset to page 0 so it
     * reflects the new adapter's pages.
     */
    private void setStickerAdapter(int groupIndex) {
        if (pagerAdapter != null) {
            pagerAdapter.setOnBgSelectListener(null);
            pagerAdapter.dispose();
            pagerAdapter = null;
        }
        pagerAdapter = new BgPagerAdapter(getMyContext()
                .getSupportFragmentManager(), getMyContext(), groupIndex);
        pagerAdapter.setOnBgSelectListener(new BgSelectForwarder());
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);
        pageIndicator.notifyDataSetChanged();
    }
    /**
     * Runs only once: if a list adapter already exists, the call does nothing. Resources are
     * copied in order, so list position i is group i, and onItemClick passes that same index to
     * setStickerAdapter.
     */
    private void setStickerGroupAdapter(DataAdapter groupAdapter) {
        if (this.groupAdapter == null) {
            WBRes[] stickerGroups = new WBRes[groupAdapter.getCount()];
            for (int i = 0; i < stickerGroups.length; i++) {
                stickerGroups[i] = groupAdapter.getRes(i);
            }
            this.groupAdapter = new HorizontalListAdapter(getContext(), stickerGroups);
            this.groupAdapter.setItemSize(50, 50, 42);
            groupListView.setAdapter(this.groupAdapter);
            groupListView.setOnItemClickListener(this);
        }
    }
    /**
     * Call this when the bar is discarded. It releases BgResourceManager and clears
     * actionListener, so later back, store or selection events reach no one. It also detaches both
     * adapters from their views before disposing them.
     */
    public void release() {
        BgResourceManager.release();
        actionListener = null;
        backView = null;
        storeView = null;
        if (groupListView != null){
            groupListView.setAdapter(null);
            groupListView = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (groupAdapter != null) {
            groupAdapter.dispose();
        }
        groupAdapter = null;
        groupDataSource = null;
        if (pagerAdapter != null) {
            pagerAdapter.setOnBgSelectListener(null);
            pagerAdapter.dispose();
        }
        pagerAdapter = null;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((HorizontalListAdapter) groupListView.getAdapter()).setSelectPosition(position);
        setStickerAdapter(position);
    }

    /**
     * The cast throws ClassCastException when the view's context is not a
     * FragmentActivityTemplate.
     */
    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    /**
     * Drops the style index and always passes empty text to onBgSelected.
     */
    public class BgSelectForwarder implements BgSelectGridFragment.OnBgSelectListener {

        @Override
        public void onBgSelect(WBRes stickerData, int styleIndex) {
            if (actionListener != null) {
                actionListener.onBgSelected(stickerData, "");
            }
        }
    }
    private OnBgActionListener actionListener;
    public interface OnBgActionListener {
        void onBack();
        void onBgSelected(WBRes stickerData, String text);
        void onStoreVisited();
    }
    /**
     * Registers the receiver for back, selection and store-visit events. Passing null silences all
     * three.
     */
    public void setBgOnClickListener(OnBgActionListener listener){
        this.actionListener = listener;
    }
}
