/*
 * Full-screen activity that shows one settings page, a LibStickersSetting fragment, in a ViewPager
 * with two tab buttons and two matching panels. onCreate reads the starting tab from the "index"
 * extra. initViews then binds the buttons and views, and initData builds the pager and selects the
 * tab. currentIndex is shared state: tab clicks, page swipes and the start index all write it, and
 * showTab turns it into panel visibility and pager position. The back button and the back key both
 * end in onBackPressed, which finishes the activity.
 */
package com.miribex.stylephotocollage.widget.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.online.LibStickersSetting;

import java.util.ArrayList;
import java.util.List;

import adapter.SettingPagerAdapter;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {
    private Context activity = null;
    private ViewPager pager = null;
    private int currentIndex = 0;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private LibStickersSetting settingFragment = null;
    private SettingPagerAdapter pagerAdapter = null;

    private View backButton;
    private View firstTabButton;
    private View secondTabButton;

    private View firstPanel;
    private View secondPanel;

    /**
     * Hides both panels first so only one is visible afterwards. Any index other than 0 or 1 shows
     * the first panel but leaves the pager where it is. The null check covers calls made before
     * initViews has bound the pager.
     */
    void showTab(int index) {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);

        switch (index) {
            case 0:
                firstPanel.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            case 1:
                secondPanel.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                break;
            default:
                firstPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must run before initData, which sets the adapter on the pager found here.
     */
    void initViews() {
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        firstTabButton = findViewById(R.id.sticker_btn);
        firstTabButton.setOnClickListener(this);

        secondTabButton = findViewById(R.id.caption_btn);
        secondTabButton.setOnClickListener(this);

        firstPanel = findViewById(R.id.sticker_panel);
        secondPanel = findViewById(R.id.caption_panel);

        pager = (ViewPager) findViewById(R.id.sticker_pane);
    }

    void initData() {
        settingFragment = new LibStickersSetting();
        fragments.add(settingFragment);
        pagerAdapter = new SettingPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        // The list holds one fragment, so a start index of 1 from the intent falls back to 0 here
        // (index 1 with size 1 gives 0).
        if (currentIndex >= fragments.size()) {
            currentIndex = 0;
        }
        showTab(currentIndex);
        pager.setCurrentItem(currentIndex);
        // Swipes copy the selected page into currentIndex and redraw the panels so the tabs follow
        // the pager.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedPage) {
                currentIndex = selectedPage;
                showTab(currentIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * finish() is called only if the default back handling has not already begun finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!this.isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key (repeat count 0) runs the back handling, and that
        // event is consumed here.
        if (((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the
        // full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sticker);
        activity = this;

        // A missing extra defaults to tab 0. The value is read before initData checks it against
        // the page count.
        Intent intent = getIntent(); currentIndex = intent.getIntExtra("index",0);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
            return;
        }

        if (id == R.id.sticker_btn) {
            currentIndex = 0;
            showTab(0);
            return;
        }

        if (id == R.id.caption_btn) {
            currentIndex = 1;
            showTab(1);
        }
    }
}
