/*
 * Full-screen material library activity with sticker, blur and filter header tabs over a ViewPager
 * that holds one sticker fragment. onCreate reads the "mode", "index" and "group_name" extras,
 * initViews binds the views and colours the tab labels, and initData passes the extras to the
 * fragment as arguments and wires the pager. Header clicks and page swipes both go through
 * selectTab and share selectedIndex. The setting view opens LibMaterialSetting on the current tab.
 * A result with request code 0x110 is relayed to this activity's caller with its "uniqid", and
 * leaving by back returns RESULT_OK with no extras.
 */
package com.bramerel.suit.collage.widget.material;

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

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.LibCollageStickersFragment;

import java.util.ArrayList;
import java.util.List;

import adapter.MaterialsPagerAdapter;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {

	private Context context = null;
	private View backView;
    private View settingView;
	private View stickersHeadView;
    private View blurHeadView;
    private View filterHeadView;
	private View stickersSelectedView;
	private View blurSelectedView;
	private View filterSelectedView;
	private TextView stickerTxt;
	private TextView blurTxt;
	private TextView filterTxt;
	private ViewPager pager;
	private int selectedIndex = 0;
	private int initialIndex = 0;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LibCollageStickersFragment stickersFragment = null;
	/**
	 * Used when the caller sends no "mode" extra, and passed unchanged to the fragment.
	 */
	private int mode = 1;
	String groupName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.activity_material_lib);
        Intent intent = getIntent();
		mode = intent.getIntExtra("mode", 1);
		selectedIndex = intent.getIntExtra("index", 0);
		groupName = intent.getStringExtra("group_name");
        // Keeps the requested tab before initData can reset selectedIndex to 0, so the fragment
        // still receives the caller's value as "init_index".
        initialIndex = selectedIndex;
		initViews();
		initData();
	}

	/**
	 * Clears all three indicators and label selections, then marks one tab; indexes 0 to 2 also
	 * move the pager. Any other index shows the sticker indicator but leaves every label
	 * unselected.
	 */
	void selectTab(int index) {
        stickersSelectedView.setVisibility(View.GONE);
        blurSelectedView.setVisibility(View.GONE);
        filterSelectedView.setVisibility(View.GONE);
        stickerTxt.setSelected(false);
        filterTxt.setSelected(false);
        blurTxt.setSelected(false);
		switch (index) {
		case 0:
			stickerTxt.setSelected(true);
			stickersSelectedView.setVisibility(View.VISIBLE);
			// The pager is still null on the call from initViews, so only the header changes
			// there.
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		case 1:
			blurTxt.setSelected(true);
			blurSelectedView.setVisibility(View.VISIBLE);
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		case 2:
			filterTxt.setSelected(true);
			filterSelectedView.setVisibility(View.VISIBLE);
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		default:
            stickersSelectedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	void initViews() {
		backView = findViewById(R.id.material_back);
		backView.setOnClickListener(this);

        settingView = findViewById(R.id.material_setting);
        settingView.setOnClickListener(this);

		filterTxt = (TextView) findViewById(R.id.filter_txt);
        blurTxt = (TextView) findViewById(R.id.blur_txt);
        stickerTxt = (TextView) findViewById(R.id.sticker_txt);
        // The first matching state set wins, so the empty set must stay last: a pressed and
        // enabled label or a selected and enabled label takes the first two colours, and every
        // other label falls back to the third.
        int[] colors = new int[] { Color.parseColor("#da4254"), Color.parseColor("#da4254"), Color.parseColor("#333333") };
        int[][] states = new int[3][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_selected };
        states[2] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        stickerTxt.setTextColor(colorList);
        filterTxt.setTextColor(colorList);
        blurTxt.setTextColor(colorList);

		stickersHeadView = findViewById(R.id.stickers_head);
        stickersHeadView.setOnClickListener(this);

        blurHeadView = findViewById(R.id.blur_head);
        blurHeadView.setOnClickListener(this);

        filterHeadView = findViewById(R.id.filter_head);
        filterHeadView.setOnClickListener(this);

		stickersSelectedView = findViewById(R.id.stickers_selected);
		blurSelectedView = findViewById(R.id.blur_selected);
		filterSelectedView = findViewById(R.id.filter_selected);
        // Runs before the pager is bound, so only indicators and labels update here; initData
        // moves the pager afterwards.
        selectTab(selectedIndex);

		pager = (ViewPager) findViewById(R.id.material_pager);
	}
	
	void initData() {
		// The fragment reads these arguments; "init_index" is the original tab, not the value that
		// may be reset below.
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
        bundle.putInt("init_index", initialIndex);
        bundle.putString("group_name", groupName);
		stickersFragment = new LibCollageStickersFragment();
		stickersFragment.setArguments(bundle);
		fragments.add(stickersFragment);

		pager.setAdapter(new MaterialsPagerAdapter(getSupportFragmentManager(), fragments));
		// With one fragment, any index of 1 or more becomes 0 and the header is redrawn; for
		// example "index" 2 first lights the filter tab in initViews, and then this block switches
		// the header to stickers.
		if (selectedIndex >= fragments.size()) {
		    selectedIndex = 0;
		    selectTab(selectedIndex);
		}
		pager.setCurrentItem(selectedIndex);
		// Swipes copy the page into selectedIndex so the header and the setting screen follow the
		// pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				selectedIndex = arg0;
				selectTab(selectedIndex);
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
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(event.getRepeatCount() == 0){
				onBackPressed();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 0x110 is handled; its "uniqid" is copied into a new result
		// intent for this activity's caller, and this screen then finishes.
		if (resultCode == RESULT_OK && requestCode == 0x110) {
			String uniqid = data.getStringExtra("uniqid");
            Intent result = new Intent();
            result.putExtra("uniqid", uniqid);
            setResult(RESULT_OK, result);
			if (!isFinishing()) finish();
		}
	}

    @Override
    public void onBackPressed() {
        // The result is set before finishing, so a caller leaving by back sees RESULT_OK with an
        // intent that carries no "uniqid".
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        if (!isFinishing()) finish();
        super.onBackPressed();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.material_back) {
            onBackPressed();
        } else if (id == R.id.material_setting) {
            Intent intent = new Intent(LibMaterialsActivity.this, LibMaterialSetting.class);
            // LibMaterialSetting resets any index of 1 or more to 0, since it also holds a single
            // page.
            intent.putExtra("index", selectedIndex);
            startActivity(intent);
        } else if (id == R.id.stickers_head) {
            selectedIndex = 0;
            selectTab(selectedIndex);
        } else if (id == R.id.blur_head) {
            // Blur and filter clicks update the header and ask the pager for that page, although
            // it holds only the sticker page.
            selectedIndex = 1;
            selectTab(selectedIndex);
        } else if (id == R.id.filter_head) {
            selectedIndex = 2;
            selectTab(selectedIndex);
        }
	}
}
