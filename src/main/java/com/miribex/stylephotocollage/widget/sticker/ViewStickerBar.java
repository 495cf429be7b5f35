/*
 * Builds a bar with a horizontal list of sticker groups and a paged view of the stickers in the
 * selected group, with a circle page indicator. The group list comes from a StickerSource over the
 * online "sticker" resource list. Tapping a group marks it as selected and rebuilds the pager
 * adapter for that index. Sticker taps from the grid pages reach the panel listener through
 * StickerSelectForwarder, and the back, close, forward and more buttons call onHide or onShow on
 * that listener. The hosting context has to be a FragmentActivityTemplate, because the pager uses
 * its support fragment manager.
 */
package com.miribex.stylephotocollage.widget.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.ActivityHelper;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.onlinestore.resource.OnlineResManager;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;
import org.obvivex.lib.resource.widget.ResListAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.viewpagerindicator.CirclePageIndicator;
import org.obvivex.viewpagerindicator.PageIndicator;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener {

    ViewPager viewPager;
    PageIndicator indicator;
    StickerPagerAdapter pagerAdapter;
    Context context;
    ResListAdapter groupAdapter;
    View backButton;
    View forwardButton;
    StickerSource groupSource;

    private WBHorizontalListView groupList;
    private StickerPanelListener listener;

    public interface StickerPanelListener{
        void onShow();
        void onStickerChosen(WBRes sticker, String keyword );
        void onHide();
    }

    /**
     * Passes each chosen sticker on with an empty keyword and drops the item width that comes from
     * the grid.
     */
    public class StickerSelectForwarder implements StickerSelectGridFragment.StickerSelectListener {
        @Override
        public void onStickerSelected(WBRes sticker, int itemWidth) {
            if(listener != null) {
                listener.onStickerChosen(sticker,"");
            }

        }
    }

    public ViewStickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.view_sticker_bar, this, true);

        ActivityHelper.init(getContext());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        this.context = context;
        //在线贴纸
        OnlineResManager.load(getContext(),"sticker");
        groupSource = new StickerSource(context, 0,
				OnlineResManager.getResList("sticker"));
        groupList = (WBHorizontalListView)findViewById(R.id.groupList);
        groupList.setOnItemClickListener(this);

        backButton = (View)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onHide();
            }
        });

        findViewById(R.id.sticker_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onHide();
            }
        });

        forwardButton = (View)findViewById(R.id.btn_forward);
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onShow();
            }
        });

        findViewById(R.id.grid_more_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onShow();
            }
        });

        // The new-content badge stays in the layout when hidden, because it is set to INVISIBLE
        // rather than GONE.
        if (OnlineResManager.hasNew("sticker")) {
            findViewById(R.id.ico_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ico_new).setVisibility(View.INVISIBLE);
        }

        setStickerGroupAdapter(groupSource);

        // The pager starts on group index 0, so the first group's stickers show before any group
        // is tapped.
        setStickerAdapter(0);

    }
    /**
     * A context that is not a FragmentActivityTemplate makes this cast throw ClassCastException.
     */
    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate)getContext();
    }

    /**
     * The old adapter is detached from the listener and disposed first, so its pages can no longer
     * forward sticker taps. Then a new adapter is built for the given group index.
     */
    private void setStickerAdapter(int initial) {
        if(pagerAdapter!=null){
            pagerAdapter.setOnStickerSelectListener(null);
            pagerAdapter.dispose();
            pagerAdapter = null;
        }
        pagerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), initial);
        pagerAdapter.setOnStickerSelectListener(new StickerSelectForwarder());

        // The indicator is bound again to each new adapter and reset to page 0, so the dots match
        // the new group's page count.
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);//设置指示器显示
        indicator.setCurrentItem(0); //指定某一页为当前页
        indicator.notifyDataSetChanged();
    }

    /**
     * Builds the group list only once. While groupAdapter is set, later calls do nothing, whatever
     * source they are given. The resources are copied into an array in index order.
     */
    private void setStickerGroupAdapter(ResManager tilesSource) {

        if(groupAdapter == null) {
            int count = tilesSource.getCount();
            WBRes[] resArray = new WBRes[count];
            for (int i = 0; i < count; i++) {
                resArray[i] = tilesSource.getRes(i);
            }
            groupAdapter = new ResListAdapter(getContext(), resArray);
            groupAdapter.setItemSizes(50, 60, 40);
            groupList.setAdapter(groupAdapter);
            groupList.setOnItemClickListener(this);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position in the group list is passed unchanged as the initial index of the
        // new pager adapter.
        ResListAdapter adapter = (ResListAdapter)groupList.getAdapter();
        adapter.setSelectPosition(position);
        setStickerAdapter(position);
    }


    public void setStickerOnClickListener(StickerPanelListener listener)
    {
        this.listener = listener;
    }


    /**
     * Reloads the online sticker list and rebuilds the group list from it. It uses different item
     * sizes from the constructor. The pager is not rebuilt, so it keeps showing the group that was
     * selected before.
     */
    public void setStickerGroupAdapter() {
        if(groupAdapter!=null){
            groupAdapter.dispose();
            groupAdapter = null;
        }
        OnlineResManager.load(getContext(),"sticker");
        groupSource = new StickerSource(context, 0,
                OnlineResManager.getResList("sticker"));

        if(groupAdapter == null) {
            int count = groupSource.getCount();
            WBRes[] resArray = new WBRes[count];
            for (int i = 0; i < count; i++) {
                resArray[i] = groupSource.getRes(i);
            }
            groupAdapter = new ResListAdapter(getContext(), resArray);
            groupAdapter.setItemSizes(50, 46, 46);
            groupList.setAdapter(groupAdapter);
            groupList.setOnItemClickListener(this);
        }

    }

}
