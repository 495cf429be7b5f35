/*
 * Shows a full-screen settings screen. Its ViewPager pages come from the fragments list, which
 * initData fills with one LibSquareStickersSetting page, under a header with stickers and blur
 * tabs. onCreate reads the starting tab from the "index" extra. initViews must run before
 * initData, because initData uses the pager and selectTab uses the indicator views. selectedIndex
 * is shared by tab clicks and the pager listener, so the header indicators and the shown page stay
 * in step.
 */
package com.bramerel.suit.square.widget.material;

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

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.online.LibSquareStickersSetting;

import adapter.MaterialSettingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener {
	private Context context = null;
	private View backView;
	private View stickersHeadView;
	private View blurHeadView;
	private View stickersSelectedView;
	private View blurSelectedView;
	private ViewPager pager = null;
	private int selectedIndex = 0;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LibSquareStickersSetting stickersSetting = null;
	private MaterialSettingPagerAdapter pagerAdapter = null;

	/**
	 * Hides both indicators first, so exactly one is visible afterwards. Indices 0 and 1 also move
	 * the pager. Any other index only lights the stickers indicator and leaves the page where it
	 * is.
	 */
	void selectTab(int index) {
		stickersSelectedView.setVisibility(View.GONE);
		blurSelectedView.setVisibility(View.GONE);
		switch (index) {
		case 0:
			stickersSelectedView.setVisibility(View.VISIBLE);
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		case 1:
			blurSelectedView.setVisibility(View.VISIBLE);
			if (pager != null) {
				pager.setCurrentItem(index);
			}
			break;
		default:
			stickersSelectedView.setVisibility(View.VISIBLE);
		}
	}

	void initViews() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		stickersHeadView = findViewById(R.id.stickers_head);
		stickersHeadView.setOnClickListener(this);
		blurHeadView = findViewById(R.id.blur_head);
		blurHeadView.setOnClickListener(this);

		stickersSelectedView = findViewById(R.id.stickers_selected);
		blurSelectedView = findViewById(R.id.blur_selected);
		pager = (ViewPager) findViewById(R.id.material_pager);
	}

	/**
	 * The adapter is built over the same list object, so the page count is the size of fragments
	 * when setAdapter runs.
	 */
	void initData() {
		stickersSetting = new LibSquareStickersSetting();
		fragments.add(stickersSetting);
		pagerAdapter = new MaterialSettingPagerAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		// An index the list cannot hold falls back to the first page: with one fragment, an
		// "index" extra of 1 becomes 0.
		if (selectedIndex >= fragments.size()) {
			selectedIndex = 0;
		}
		selectTab(selectedIndex);
		pager.setCurrentItem(selectedIndex);
		// Swipes update selectedIndex and the indicators. The setCurrentItem call inside selectTab
		// then targets the page already showing.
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
	public void onBackPressed() {
		// finish only runs here if super did not already start finishing the activity.
		super.onBackPressed();
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			onBackPressed();
		} else if (id == R.id.stickers_head) {
			selectedIndex = 0;
			selectTab(0);
		} else if (id == R.id.blur_head) {
			// The blur tab only switches when a second page exists; with the single stickers page
			// the tap does nothing.
			if (fragments.size() > 1) {
				selectedIndex = 1;
				selectTab(1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.square_activity_material_setting);
		context = this;
		Intent intent = getIntent();
		selectedIndex = intent.getIntExtra("index", 0);

		initViews();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press, not its key repeats, goes through onBackPressed, and that
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the VM for a collection after teardown; the call is only a hint and may do nothing.
		System.gc();
	}
}
