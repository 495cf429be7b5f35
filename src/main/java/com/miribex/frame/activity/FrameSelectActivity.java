/*
 * Picker screen with two paged grids of 12 items per page: the top pager lists border frames and
 * the bottom one collage frames, whose adapter gets the chosen border's h() value. loadPages
 * rebuilds both adapters from the border page and position kept in StylePhotoCollageApplication.
 * Picking a border stores it there and rebuilds both pagers, while picking a collage frame stores
 * it and opens FrameMultiPhotoSelectorActivity. Adapters are released in onStop and rebuilt in
 * onResume after each stop.
 */
package com.miribex.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import ac.DensityUtil;
import a2.CollageFrameRes;
import b2.FramePagerAdapter;
import com.miribex.frame.fragment.FrameSelectGridFragment;
import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import q4.Analytics;
import z1.FrameBorderAdapter;
import z1.FrameResourceList;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.viewpagerindicator.PageIndicator;

public class FrameSelectActivity extends FragmentActivityTemplate implements View.OnClickListener {

    private ImageView backButton;
    private ViewPager topPager;
    private PageIndicator topIndicator;
    private ViewPager bottomPager;
    private PageIndicator bottomIndicator;
    private View bottomPanel;
    private View topPanel;
    FramePagerAdapter topAdapter;
    FramePagerAdapter bottomAdapter;
    private int topPageCount;
    private int bottomPageCount;
    /**
     * Items per grid page; also used to turn the saved border page and position into a flat index.
     */
    private final int pageSize = 3 * 4;
    private int selectedPage = -1;
    /**
     * Static, so the value measured in onResume is shared across instances; 720 holds only until
     * the first onResume.
     */
    private static int screenWidth = 720;

    /**
     * Clears each click listener, releases its pages and drops the reference; a null adapter is
     * skipped, so repeated calls do nothing more.
     */
    private void releaseAdapters() {
        if (topAdapter != null) {
            topAdapter.setOnImageClickListener(null);
            topAdapter.releasePages();
            topAdapter = null;
        }
        if (bottomAdapter != null) {
            bottomAdapter.setOnImageClickListener(null);
            bottomAdapter.releasePages();
            bottomAdapter = null;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.preview_back);
        backButton.setOnClickListener(this);


        topPager = (ViewPager) findViewById(R.id.border_pager);
        topIndicator = (PageIndicator) findViewById(R.id.indicator);
        bottomPager = (ViewPager) findViewById(R.id.collage_pager);
        bottomIndicator = (PageIndicator) findViewById(R.id.collage_indicator);


        bottomPanel = findViewById(R.id.collage_panel_scroll);
        topPanel = findViewById(R.id.top_panel_scroll);

        loadPages(1);
    }

    private void loadPages(int pagerIndex) {
        // Runs first because loadPages is called from both onCreate and onResume, each time
        // replacing the adapters.
        releaseAdapters();

        final FrameBorderAdapter frameBorderAdapter = new FrameBorderAdapter(this, FrameBorderRes.BorderType.IMAGE);
        final FrameResourceList frameResourceList = new FrameResourceList(this, -1);

        // Ceiling division: 25 items give (25 + 11) / 12 = 3 pages, and 0 items give 0 pages.
        topPageCount = (frameBorderAdapter.getCount() + pageSize - 1) / pageSize;
        bottomPageCount = (frameResourceList.getCount() + pageSize - 1) / pageSize;
        FrameBorderRes frameBorderRes = null;
        int border_selected = StylePhotoCollageApplication.getBorderPosition();
        int border_selectedPage = StylePhotoCollageApplication.getBorderPage();

        // The saved page and position map to a flat index; page 1, position 3 selects item 1 * 12
        // + 3 = 15.
        frameBorderRes = frameBorderAdapter.getRes(border_selectedPage * pageSize + border_selected);


        setupPagers(frameBorderRes,border_selectedPage);

    }

    /**
     * Builds the collage pager first and the border pager second, then moves the border indicator
     * to currentIndex, the page that holds the selected border.
     */
    private void setupPagers(final FrameBorderRes frameBorderRes,int currentIndex) {
        bottomAdapter = new FramePagerAdapter(getSupportFragmentManager(), 1, 1,
                frameBorderRes.h());
        bottomAdapter.setOnImageClickListener(new GridSelectListener());
        bottomAdapter.setPageCount(bottomPageCount);
        bottomPager.setAdapter(bottomAdapter);
        bottomIndicator.setViewPager(bottomPager);

        topAdapter = new FramePagerAdapter(getSupportFragmentManager(), 0, 1, frameBorderRes);
        topAdapter.setOnImageClickListener(new GridSelectListener());
        topAdapter.setPageCount(topPageCount);
        topPager.setAdapter(topAdapter);
        topIndicator.setViewPager(topPager);

        topIndicator.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_back) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("frame", "back");
            Analytics.logEvent("frame_select", map);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_select);
        initViews();
        Map<String, String> map = new HashMap<String, String>();
        map.put("frame", "show");
        Analytics.logEvent("frame_select", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomAdapter != null)
            bottomAdapter.releasePages();
        bottomAdapter = null;
        if (topAdapter != null)
            topAdapter.releasePages();
        topAdapter = null;

    }

    @Override
    protected void onResume() {
        super.onResume();

        screenWidth = DensityUtil.dip2px(this, DensityUtil.screenWidthDp(this));
        int dpY = DensityUtil.dip2px(this, DensityUtil.getScreenHeightDp(this) - 30);

        int h = DensityUtil.getScreenWidth(this);


        // Picks 2 columns when 5 * h exceeds 4 * screenWidth, otherwise 3; the column count feeds
        // only the margin below.
        int col = (h * 5 > 4 * FrameSelectActivity.screenWidth) ? 2 : 3;
        // Takes half the width, subtracts col cells of dpY / 6 (rounded) and col - 1 gaps of 30
        // dp, then halves the result. With screenWidth 1440, dpY 600, col 3 and 30 dp = 60 px,
        // this gives (720 - 300 - 120) / 2 = 150.
        int innerwidth = (FrameSelectActivity.screenWidth / 2 - (col * (int) (dpY / 6.0f + 0.5f)) - DensityUtil
                .dip2px(this, 30.0f) * (col - 1)) / 2;


        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topPanel.getLayoutParams();
        lp.topMargin = innerwidth;
        topPanel.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
        lp.topMargin = innerwidth;
        bottomPanel.setLayoutParams(lp);

        // Rebuilds the adapters released in onStop, restoring the saved border selection.
        loadPages(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseAdapters();
    }

    public class GridSelectListener implements FrameSelectGridFragment.OnImageClickListener {

        @Override
        public void onImageClick(WBImageRes imageRes, int pager, int position) {
            Bundle b = new Bundle();
            // Taps that deliver a null resource are ignored.
            if (imageRes == null) {
                return;
            }
            if (imageRes instanceof CollageFrameRes) {
                CollageFrameRes res = ((CollageFrameRes) imageRes);
                StylePhotoCollageApplication.setCollageFrameRes(res);
                Map<String, String> map = new HashMap<String, String>();
                map.put("collage", res.h());
                Analytics.logEvent("frame_select", map);

                Intent intent = new Intent(FrameSelectActivity.this, FrameMultiPhotoSelectorActivity.class);
                // The page number travels inside a nested Bundle under the extra key frame_res.
                b.putInt("pager", res.getPage());
                intent.putExtra("frame_res", b);
                startActivity(intent);

            } else if (imageRes instanceof FrameBorderRes) {
                FrameBorderRes frameRes = (FrameBorderRes) imageRes;
                // Old adapters go first because setupPagers builds new ones for the chosen border.
                releaseAdapters();


                frameRes.h().compareTo("ori");
                Map<String, String> map = new HashMap<String, String>();
                map.put("boder", frameRes.h());
                Analytics.logEvent("frame_select", map);

                // Saved so that loadPages, on the next onResume, reselects this border.
                StylePhotoCollageApplication.setBorderPosition(position);
                StylePhotoCollageApplication.setBorderPage(pager);
                setupPagers(frameRes, pager);
            }

        }


    }

}
