/*
 * Full-screen activity that shows materials through one LibStickersFragment in a ViewPager, with
 * three tab buttons, labels and panels around it. onCreate reads mode, start index and group name
 * from the intent. initViews then binds the views and colours the labels, and initData passes
 * those values to the fragment as arguments and wires the pager. Tab clicks, swipes and updateTabs
 * keep selectedIndex in step. An OK result for request code 272 passes its "uniqid" back to the
 * caller, while back returns RESULT_OK with no extras. The settings button opens
 * LibMaterialSetting on the current tab.
 */
package com.miribex.stylephotocollage.widget.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.online.LibStickersFragment;

import java.util.ArrayList;
import java.util.List;

import adapter.MaterialPagerAdapter;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {
    private Context activity = null;
    private int selectedIndex = 0; //当前页
    private int initialIndex = 0;  //最初传进来的页
    private ViewPager pager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LibStickersFragment stickersFragment = null;
    /**
     * Defaults to 1 and is replaced by the "mode" extra in onCreate. It reaches the fragment only
     * through the "mode" argument.
     */
    private int mode = 1;
    private View backButton;
    private View settingButton;
    private View firstTab;
    private View secondTab;
    private View thirdTab;
    private View firstPanel;
    private View secondPanel;
    private View thirdPanel;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;

    String groupName = "";

    /**
     * Clears every panel and label selection before choosing one, so at most one tab is marked.
     * For an index outside 0 to 2, the first panel is shown with no label selected and the pager
     * is not moved. The pager check matters because initViews calls this before it looks up the
     * pager.
     */
    void updateTabs(int i) {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);

        firstLabel.setSelected(false);
        thirdLabel.setSelected(false);
        secondLabel.setSelected(false);

        switch (i) {
            case 0:
                firstLabel.setSelected(true);
                firstPanel.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(i);
                }
                break;
            case 1:
                secondLabel.setSelected(true);
                secondPanel.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(i);
                }
                break;
            case 2:
                thirdLabel.setSelected(true);
                thirdPanel.setVisibility(View.VISIBLE);
                if (pager != null) {
                    pager.setCurrentItem(i);
                }
                break;
            default:
                firstPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // For request code 272 with RESULT_OK, the returned "uniqid" is copied into a new
            // result intent and this activity finishes so the caller receives it. Other results
            // are ignored.
            if (requestCode == 272) {
                String uniqid = data.getStringExtra("uniqid");

                Intent intent = new Intent();
                intent.putExtra("uniqid", uniqid);
                setResult(RESULT_OK, intent);
                if (!this.isFinishing()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with an intent that carries no "uniqid" extra.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        if (!this.isFinishing()) {
            finish();
        }

        super.onBackPressed();
    }

    void initViews() {
        backButton = findViewById(R.id.tab_back);
        backButton.setOnClickListener(this);

        settingButton = findViewById(R.id.setting_btn);
        settingButton.setOnClickListener(this);

        thirdLabel = (TextView) findViewById(R.id.sticker_label3);
        secondLabel = (TextView) findViewById(R.id.sticker_label2);
        firstLabel = (TextView) findViewById(R.id.sticker_label1);

        // ColorStateList uses the first state set that matches. Pressed and enabled, or enabled
        // and selected, get the first colour. The empty set matches every state, so it must stay
        // last as the fallback.
        int[] colors = new int[]{
                Color.parseColor("#da4254"),
                Color.parseColor("#da4254"),
                Color.parseColor("#333333")
        };
        int[][] states = new int[3][];

        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{};

        ColorStateList colorList = new ColorStateList(states, colors);

        firstLabel.setTextColor(colorList);
        thirdLabel.setTextColor(colorList);
        secondLabel.setTextColor(colorList);

        firstTab = findViewById(R.id.sticker_btn);
        firstTab.setOnClickListener(this);

        secondTab = findViewById(R.id.caption_btn);
        secondTab.setOnClickListener(this);

        thirdTab = findViewById(R.id.background_btn);
        thirdTab.setOnClickListener(this);
        firstPanel = findViewById(R.id.sticker_panel);
        secondPanel = findViewById(R.id.caption_panel);
        thirdPanel = findViewById(R.id.background_panel);
        // Runs while pager is still null, so only panels and labels change here; initData moves
        // the pager afterwards.
        updateTabs(selectedIndex);

        pager = (ViewPager) findViewById(R.id.sticker_pane);
    }

    void initData() {
        // initialIndex is passed rather than selectedIndex, so the fragment sees the requested
        // index even after the reset below. For example, an intent index of 2 sends init_index 2
        // while the tab falls back to 0.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putInt("init_index", initialIndex);
        bundle.putString("group_name",groupName);

        stickersFragment = new LibStickersFragment();
        stickersFragment.setArguments(bundle);
        fragments.add(stickersFragment);

        MaterialPagerAdapter titleAdapter = new MaterialPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(titleAdapter);

        // With one fragment, any start index of 1 or more resets to 0 and the tabs are redrawn to
        // match.
        if (selectedIndex >= fragments.size()) {
            selectedIndex = 0;
            updateTabs(selectedIndex);
        }
        pager.setCurrentItem(selectedIndex);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int selectedPage) {
                selectedIndex = selectedPage;
                updateTabs(selectedIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        setContentView(R.layout.activity_materials);

        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        selectedIndex = intent.getIntExtra("index", 0);
        // getStringExtra returns null when the extra is missing. That value replaces the ""
        // default and goes into the fragment bundle as it is.
        groupName = intent.getStringExtra("group_name");
        // Records the requested page before initData can reset selectedIndex.
        initialIndex = selectedIndex;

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
        switch (view.getId()) {
            case R.id.tab_back:
                onBackPressed();
                break;
            case R.id.sticker_btn:
                selectedIndex = 0;
                updateTabs(0);
                break;
            case R.id.caption_btn:
                // The second and third tabs switch only when that many pages exist, so with the
                // single fragment built in initData these clicks change nothing.
                if (fragments.size() > 1) {
                    selectedIndex = 1;
                    updateTabs(1);
                }
                break;
            case R.id.background_btn:
                if (fragments.size() > 2) {
                    selectedIndex = 2;
                    updateTabs(2);
                }
                break;
            case R.id.setting_btn: {
                Intent intent = new Intent(this, LibMaterialSetting.class);
                // The current tab goes out as "index". LibMaterialSetting reads it as its starting
                // tab and resets it to 0 if no such page exists.
                intent.putExtra("index", selectedIndex);
                startActivity(intent);
            }
            default:
                break;
        }
    }

}
