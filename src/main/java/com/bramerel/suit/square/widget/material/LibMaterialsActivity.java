/*
 * Hosts the material library screen: a full-screen ViewPager of fragments, here one
 * LibSquareStickersFragment, under stickers, blur and filter tabs plus back and setting buttons.
 * onCreate reads mode, index and group_name from the launching intent, then runs initViews and
 * initData in that order; initData needs the pager that initViews finds. selectedIndex is shared
 * by tab clicks, the pager listener and the setting button, which passes it on to
 * LibMaterialSetting. A sticker picked further down comes back through onActivityResult and is
 * handed to this activity's caller as the "uniqid" extra.
 */
package com.bramerel.suit.square.widget.material;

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

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.online.LibSquareStickersFragment;

import adapter.MaterialsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialsActivity extends FragmentActivity implements
		View.OnClickListener {
	private Context context = null;
	private View backView;
	private View settingView;
	private View stickersHeadView;
	private View blurHeadView;
	private View filterHeadView;
	private TextView filterText;
	private TextView blurText;
	private TextView stickerText;
	private View stickersSelectedView;
	private View blurSelectedView;
	private View filterSelectedView;
	private int selectedIndex = 0;
	/**
	 * Keeps the index asked for in the intent. Unlike selectedIndex it is never clamped, and it
	 * reaches the fragment as init_index.
	 */
	private int initIndex = 0;
	private ViewPager pager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LibSquareStickersFragment stickersFragment = null;

	/**
	 * Passed to the fragment as "mode"; stays 1 when the intent carries no mode extra.
	 */
	private int mode = 1;

	/**
	 * Replaced in onCreate by the group_name extra, which is null when the intent has none, and
	 * then forwarded as is in the fragment bundle.
	 */
	String groupName = "";

	/**
	 * Clears all three indicators and all three labels' selected state, then marks one tab; the
	 * selected state switches the label colour through the list built in initViews. Indices 0 to 2
	 * also move the pager. The null check matters because initViews calls this before pager is
	 * assigned. Any other index only shows the stickers indicator and leaves every label
	 * unselected.
	 */
	void selectTab(int index) {
		stickersSelectedView.setVisibility(View.GONE);
		blurSelectedView.setVisibility(View.GONE);
		filterSelectedView.setVisibility(View.GONE);
		stickerText.setSelected(false);
		filterText.setSelected(false);
		blurText.setSelected(false);
		switch (index) {
		case 0:
			stickerText.setSelected(true);
			stickersSelectedView.setVisibility(View.VISIBLE);
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		case 1:
			blurText.setSelected(true);
			blurSelectedView.setVisibility(View.VISIBLE);
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		case 2:
			filterText.setSelected(true);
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
		filterText = (TextView) findViewById(R.id.filter_txt);
		blurText = (TextView) findViewById(R.id.blur_txt);
		stickerText = (TextView) findViewById(R.id.sticker_txt);
		// ColorStateList uses the first state set that matches, so the order matters. Pressed
		// while enabled, or selected while enabled, gives #da4254. The empty last set matches
		// anything else and gives #333333.
		int[] clr = { Color.parseColor("#da4254"),
				Color.parseColor("#da4254"), Color.parseColor("#333333") };
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }; // 按下
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_selected };
		states[2] = new int[] {};
		ColorStateList colorlist = new ColorStateList(states, clr);
		stickerText.setTextColor(colorlist);
		filterText.setTextColor(colorlist);
		blurText.setTextColor(colorlist);
		stickersHeadView = findViewById(R.id.stickers_head);
		stickersHeadView.setOnClickListener(this);
		blurHeadView = findViewById(R.id.blur_head);
		blurHeadView.setOnClickListener(this);
		filterHeadView = findViewById(R.id.filter_head);
		filterHeadView.setOnClickListener(this);

		stickersSelectedView = findViewById(R.id.stickers_selected);
		blurSelectedView = findViewById(R.id.blur_selected);
		filterSelectedView = findViewById(R.id.filter_selected);
		// Runs before the pager is found, so only the header reflects the starting tab here;
		// initData moves the pager afterwards.
		selectTab(selectedIndex);
		pager = (ViewPager) findViewById(R.id.material_pager);
	}

	void initData() {
		// The fragment receives mode, the unclamped starting index and the group name through its
		// arguments bundle.
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		bundle.putInt("init_index", initIndex);
		bundle.putString("group_name", groupName);
		stickersFragment = new LibSquareStickersFragment();
		stickersFragment.setArguments(bundle);
		fragments.add(stickersFragment);
		MaterialsPagerAdapter pagerAdapter = new MaterialsPagerAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);

		// An index past the page list drops to 0 and the header is redrawn. For example, an index
		// extra of 2 with one page becomes 0, while init_index stays 2.
		if (selectedIndex >= fragments.size()) {
			selectedIndex = 0;
			selectTab(selectedIndex);
		}
		pager.setCurrentItem(selectedIndex);
		// Swipes keep selectedIndex and the header in step with the page shown.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectedIndex = position;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 272 is forwarded. Its uniqid extra is copied
		// into a new intent, set as this activity's result, and the screen closes, so the pick
		// reaches whoever started this activity.
		if (resultCode == RESULT_OK && requestCode == 272) {
			String stickerName = data.getStringExtra("uniqid");
			Intent intent = new Intent();
			intent.putExtra("uniqid", stickerName);
			setResult(RESULT_OK, intent);
			if (!isFinishing()) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving by back still reports RESULT_OK, but with an empty intent, so a caller can tell
		// it apart from a pick only by the missing uniqid extra. The result is set before finish
		// so it is in place when the activity closes.
		setResult(RESULT_OK, new Intent());
		if (!isFinishing()) {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.material_back) {
			onBackPressed();
		} else if (id == R.id.material_setting) {
			// LibMaterialSetting reads this as its starting tab and drops it to 0 if it has no
			// such page.
			Intent intent = new Intent(this, LibMaterialSetting.class);
			intent.putExtra("index", selectedIndex);
			startActivity(intent);
		} else if (id == R.id.stickers_head) {
			selectedIndex = 0;
			selectTab(0);
		} else if (id == R.id.blur_head) {
			// The blur and filter taps only switch tabs when the pager holds that many pages; with
			// one fragment both do nothing.
			if (fragments.size() > 1) {
				selectedIndex = 1;
				selectTab(1);
			}
		} else if (id == R.id.filter_head) {
			if (fragments.size() > 2) {
				selectedIndex = 2;
				selectTab(2);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.square_activity_material_lib);
		Intent intent = getIntent();
		mode = intent.getIntExtra("mode", 1);
		selectedIndex = intent.getIntExtra("index", 0);
		groupName = intent.getStringExtra("group_name");
		initIndex = selectedIndex;
		initViews();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held key repeats with a count above 0, so only the first press goes back, and that
		// event is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
