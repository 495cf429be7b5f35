/*
 * Full-screen settings activity with a tab header over a ViewPager that holds one sticker settings
 * fragment. onCreate reads the "index" extra, then initViews binds the header views and the pager,
 * and initData builds the fragment list, the adapter and the page listener. initViews must run
 * first because initData and selectTab use the views it finds. Header clicks and page swipes both
 * go through selectTab and share selectedIndex, and the back view and the back key both end in
 * onBackPressed.
 */
package com.bramerel.suit.collage.widget.material;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.LibCollageStickersSetting;

import java.util.ArrayList;
import java.util.List;

import adapter.MaterialSettingPagerAdapter;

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
	private LibCollageStickersSetting stickersFragment = null;
    private MaterialSettingPagerAdapter pagerAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_material_setting);
		context = this;
		// Defaults to 0 when the caller sends no "index"; values past the fragment count are reset
		// in initData.
		selectedIndex = getIntent().getIntExtra("index", 0);
		initViews();
		initData();
	}

    /**
     * Hides both indicators first so that exactly one is visible afterwards. Indexes 0 and 1 also
     * move the pager; 2 or any other value shows the stickers indicator and leaves the pager where
     * it is.
     */
    void selectTab(int index) {
        stickersSelectedView.setVisibility(View.GONE);
        blurSelectedView.setVisibility(View.GONE);

        switch (index) {
            case 0:
                stickersSelectedView.setVisibility(View.VISIBLE);
                // Guard keeps selectTab usable if it runs before initViews has bound the pager.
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
            case 2:
            default:
                stickersSelectedView.setVisibility(View.VISIBLE);
                break;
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
	 * Only one fragment is added, so fragments.size() is 1 and any incoming index of 1 or more is
	 * reset to 0; for example "index" 2 becomes 0.
	 */
	void initData() {
		stickersFragment = new LibCollageStickersSetting();
		fragments.add(stickersFragment);

		pagerAdapter = new MaterialSettingPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		if (selectedIndex >= fragments.size())
		    selectedIndex = 0;
		selectTab(selectedIndex);
		// For indexes 0 and 1, selectTab has already set this page, so this call repeats it.
		pager.setCurrentItem(selectedIndex);
		// Swipes copy the new page into selectedIndex so the header follows the pager; the
		// setCurrentItem inside selectTab then targets the page already shown.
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
    public void onBackPressed() {
        super.onBackPressed();
        // The guard stops a second finish when super.onBackPressed has already started finishing
        // the activity.
        if (!isFinishing())
            finish();
    }

    @Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.stickers_head) {
            selectedIndex = 0;
            selectTab(selectedIndex);
        } else if (id == R.id.blur_head) {
            // The blur tab reacts only when a second page exists; with the single fragment from
            // initData, clicks on it change nothing.
            if (fragments.size() > 1) {
                selectedIndex = 1;
                selectTab(selectedIndex);
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is consumed; repeats from a held key go to
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(event.getRepeatCount() == 0){
				onBackPressed();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
