/*
 * Shows an editor that builds a frame collage from photos whose URIs arrive as strings in the
 * "uris" extra. onCreate parses the URIs, sets up the views, and either loads an ad banner or lays
 * the screen out without one. It then starts an asynchronous crop whose target size depends on the
 * photo count, and onBitmapCropSuccess applies the collage layout, a default gradient background
 * and a border to the cropped bitmaps. Two bottom-bar buttons each toggle a sub panel in
 * ly_sub_function, one at a time, while the setLayout methods re-centre the square collage view in
 * the height left over. Share hands the rendered bitmap to ShareActivity, and the back key closes
 * an open panel before it leaves the screen.
 */
package com.miribex.frame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import a2.CollageFrameRes;
import com.miribex.frame.manager.FrameBorderManager;
import com.miribex.frame.manager.FrameBorderManager.CollageType;
import com.miribex.frame.manager.FrameCollageResManager;
import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.frame.resource.FrameCollageRes;
import com.miribex.frame.view.FrameCollageView;
import com.miribex.frame.view.FrameCollageView.OnPhotoViewClickListener;
import com.miribex.frame.widget.ViewFrameBg;
import com.miribex.frame.widget.ViewFrameBg.OnFrameBgSeletorListener;
import com.miribex.frame.widget.ViewFrameBottomBar;
import com.miribex.frame.widget.ViewFrameBottomBar.FrameBottomItem;
import com.miribex.frame.widget.ViewFrameBottomBar.OnFrameBottomBarItemClickListener;
import com.miribex.frame.widget.ViewFrameFs;
import com.miribex.frame.widget.ViewFrameFs.OnViewFrameFsListener;
import com.miribex.lib.bitmap.AsyncBitmapsCrop;
import com.miribex.lib.bitmap.AsyncBitmapsCrop.OnBitmapCropListener;
import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.FullSizeScreenActivity;
import com.miribex.stylephotocollage.activity.ShareActivity;
import com.miribex.stylephotocollage.activity.SysConfig;
import com.miribex.stylephotocollage.widget.OnKeyDownViewAction;
import com.miribex.stylephotocollage.widget.collage.TemplateTopBar;
import com.miribex.stylephotocollage.widget.collage.TemplateTopBar.OnTemplateTopBarListener;
import com.miribex.stylephotocollage.widget.collage.TemplateTopBar.TemplateTopBarType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import z1.FrameResourceList;

import java.util.ArrayList;
import java.util.List;

public class FrameCollageActivity extends FullSizeScreenActivity implements OnBitmapCropListener, OnPhotoViewClickListener {
	/**
	 * Source bitmaps. onBitmapCropSuccess replaces this list with the cropper's list, its size
	 * decides which collage layouts are offered, and onDestroy recycles every bitmap in it.
	 */
	private List<Bitmap> mSrcBitmap = new ArrayList<Bitmap>();

	private FrameCollageView mFrmCollageView;
	private ViewFrameBottomBar bottomBar;
	private FrameLayout ly_sub_function;
	private TemplateTopBar frameTopBar;

	private AdView adViewFacebook;
	private com.google.android.gms.ads.AdView adViewGoogle;

	private int mAdHeight = 0;

	/**
	 * At most one of these two panels exists at a time, because resetBottomBar disposes and nulls
	 * both before either is created; a non-null field is what the click handlers read as "panel
	 * open".
	 */
	private ViewFrameFs mViewFrameShape;
	private ViewFrameBg mViewFrameBg;

	/**
	 * Holds the open panel, which onKeyDown asks first about the back key; null while no panel is
	 * open.
	 */
	OnKeyDownViewAction mViewOnKeyDownAction;
	int sys_img_quality = 960;

	List<Uri> uris;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_collage);
		// Precondition: the "uris" extra is set, as FrameMultiPhotoSelectorActivity does; the loop
		// below dereferences the list directly.
		List<String> string_uris = getIntent().getStringArrayListExtra("uris");
		uris = new ArrayList<Uri>();
		for (int i = 0; i < string_uris.size(); i++) {
			uris.add(Uri.parse(string_uris.get(i)));
		}
		// Must run before setLayoutReset, which positions mFrmCollageView.
		initView();
		if (SysConfig.isShowAd(this)){
			// load the AsyncTask class before setting up the ad views
			try {
				Class.forName("android.os.AsyncTask");
				loadAdView();
			} catch(Throwable e) {}
		} else {
			withoutAdView();
		}
		setLayoutReset();
		// Example: three photos on a device that is not low on memory give a crop size of 700, or
		// 500 on a low-memory device.
		int cropSize = getCollageCropSize(sys_img_quality, uris.size());
		AsyncBitmapsCrop.AsyncBitmapCropExecute(FrameCollageActivity.this, uris, cropSize, FrameCollageActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The gradient background is refreshed each time the activity comes back to the
		// foreground.
		mFrmCollageView.updateGradientBackground();
	}
	
	
	/**
	 * Places the square collage view while the 160dp frame panel is open. The free height is the
	 * screen height in dp minus the bars and ad strip (100dp with ads, 50 without) minus 160. If
	 * that exceeds the square's side (the screen width in dp), half the surplus, converted to
	 * pixels, becomes the top margin; otherwise the margin is 0.
	 */
	protected void setLayout_frame(){
		int dlg_height;
		if (SysConfig.isShowAd(FrameCollageActivity.this)){
			dlg_height = ScreenInfoUtil.screenHeightDp(this) - 100 - 160;
		} else {
			dlg_height = ScreenInfoUtil.screenHeightDp(this) - 50 - 160;
		}
		int container_height =  dlg_height;
		int ly_image_height = ScreenInfoUtil.screenWidthDp(this);
		
		int marginTop_image;
		if(container_height<ly_image_height){
			marginTop_image = 0;
		}else{
			int space2Smooth_image =container_height - ly_image_height;
			// Halving the surplus centres the square vertically, and adding 0.5 before the int
			// cast rounds to the nearest pixel. Example: on a 640x360dp screen with ads,
			// 640-100-160=380 leaves a 20dp surplus; at density 2 that is 40px, and 40/2+0.5=20.5
			// gives a 20px margin.
			float meet_image = ScreenInfoUtil.dip2px(this,space2Smooth_image)/2.0f + 0.5f;
			marginTop_image = (int) meet_image;
		}
		
		View container = findViewById(R.id.frameCollageView);
		FrameLayout.LayoutParams lf_image = (FrameLayout.LayoutParams)container.getLayoutParams();
		lf_image.gravity = Gravity.TOP;
		if(lf_image!=null){
			lf_image.topMargin	= marginTop_image;
		}
		mFrmCollageView.setLayoutParams(lf_image);
	}
	
	/**
	 * Same computation as setLayout_frame but reserving 110dp for the background panel. For
	 * example, 640dp high, 360dp wide and no ads gives 640-50-110=480, a 120dp surplus.
	 */
	protected void setLayout_bg(){
		int dlg_height;
		if (SysConfig.isShowAd(FrameCollageActivity.this)){
			dlg_height = ScreenInfoUtil.screenHeightDp(this) - 100 - 110;
		} else {
			dlg_height = ScreenInfoUtil.screenHeightDp(this) - 50 - 110;
		}
		int container_height =  dlg_height;
		int ly_image_height = ScreenInfoUtil.screenWidthDp(this);
		
		int marginTop_image;
		if(container_height<ly_image_height){
			marginTop_image = 0;
		}else{
			int space2Smooth_image =container_height - ly_image_height;
			float meet_image = ScreenInfoUtil.dip2px(this,space2Smooth_image)/2.0f + 0.5f;
			marginTop_image = (int) meet_image;
		}
		
		View container = findViewById(R.id.frameCollageView);
		FrameLayout.LayoutParams lf_image = (FrameLayout.LayoutParams)container.getLayoutParams();
		lf_image.gravity = Gravity.TOP;
		if(lf_image!=null){
			lf_image.topMargin	= marginTop_image;
		}
		mFrmCollageView.setLayoutParams(lf_image);
	}
	
	/**
	 * Layout when no panel is open, reserving only 50dp beyond the ad strip. onCreate calls it,
	 * and so does every panel close. Example: a 640x360dp screen with ads gives 490, a 130dp
	 * surplus, so at density 2 the margin is 260/2+0.5, which truncates to 130px.
	 */
	protected void setLayoutReset(){
		int dlg_height;
		if (SysConfig.isShowAd(this)) {
			dlg_height = ScreenInfoUtil.screenHeightDp(this) - 100 - 50;
		} else {
			dlg_height = ScreenInfoUtil.screenHeightDp(this) - 50 - 50;
		}
		int container_height =  dlg_height;
		int ly_image_height = ScreenInfoUtil.screenWidthDp(this);
		
		int marginTop_image;
		if(container_height<ly_image_height){
			marginTop_image = 0;
		}else{
			int space2Smooth_image =container_height - ly_image_height;
			float meet_image = ScreenInfoUtil.dip2px(this,space2Smooth_image)/2.0f + 0.5f;
			marginTop_image = (int) meet_image;
		}
		
		View container = findViewById(R.id.frameCollageView);
		FrameLayout.LayoutParams lf_image = (FrameLayout.LayoutParams)container.getLayoutParams();
		lf_image.gravity = Gravity.TOP;
		if(lf_image!=null){
			lf_image.topMargin	= marginTop_image;
		}
		mFrmCollageView.setLayoutParams(lf_image);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adViewFacebook != null) 
			adViewFacebook.destroy();
		// The collage view is disposed before the bitmaps it was given are recycled, since a
		// recycled bitmap can no longer be drawn.
		mFrmCollageView.dispose();
		for (int i = 0; i < mSrcBitmap.size(); i ++) {
			Bitmap bmp = mSrcBitmap.get(i);
			if (bmp != null && !bmp.isRecycled()) 
				bmp.recycle();
		}
		mSrcBitmap.clear();
	}
	
	
	/**
	 * Returns the crop target for the photo count, which is smaller on low-memory devices and
	 * shrinks as the count grows, from 960 for one photo down to 400 for nine. Counts outside
	 * 1..9, including 0, fall to 612 whatever the memory state.
	 */
	public int getCollageCropSize(int sys_img_quality, int imageNum) {
		boolean isNotLowMemory = true;
		if(StylePhotoCollageApplication.isLowMemoryDevice()) isNotLowMemory = false;
		int cropQxq = 0;
		switch(imageNum) {
		case 1:
			if (isNotLowMemory){
				cropQxq = 960;
			} else {
				cropQxq = 800;
			}
			break;
		case 2:
			if (isNotLowMemory){
				cropQxq = 800;
			} else {
				cropQxq = 600;
			}
			break;
		case 3:
			if (isNotLowMemory){
				cropQxq = 700;
			} else {
				cropQxq = 500;
			}
			break;
		case 4:
			if (isNotLowMemory){
				cropQxq = 600;
			} else {
				cropQxq = 400;
			}
			break;
		case 5:
			if (isNotLowMemory){
				cropQxq = 520;
			} else {
				cropQxq = 340;
			}
			break;
		case 6:
			if (isNotLowMemory){
				cropQxq = 460;
			} else {
				cropQxq = 300;
			}
			break;
		case 7:
			if (isNotLowMemory){
				cropQxq = 450;
			} else {
				cropQxq = 300;
			}
			break;
		case 8:
			if (isNotLowMemory){
				cropQxq = 430;
			} else {
				cropQxq = 280;
			}
			break;
		case 9:
			if (isNotLowMemory){
				cropQxq = 400;
			} else {
				cropQxq = 260;
			}
			break;
		default:
			cropQxq = 612;
		}
		return cropQxq;
	}
	
	private android.view.View ly_container;
	/**
	 * Wires the top bar (back finishes, share renders the collage) and the bottom bar to their
	 * handlers. It also makes the collage view a square as wide as the screen in pixels, for
	 * example 1080x1080 on a 1080px-wide screen.
	 */
	private void initView() {
		ly_sub_function	= (FrameLayout) findViewById(R.id.ly_sub_function);
		
		frameTopBar = (TemplateTopBar) findViewById(R.id.frameTopBar);
		frameTopBar.setOnTemplateTopBarListener(new OnTemplateTopBarListener() {
			@Override
			public void onTopItemClick(TemplateTopBarType itemId) {
				if(itemId == TemplateTopBarType.TOP_BACK){
					finish();
				}else if(itemId == TemplateTopBarType.TOP_SHARE){
					Bitmap bmp = mFrmCollageView.getResultBitmap();
					// The swap slot is cleared and then set to the rendered bitmap, so it holds
					// only the latest result when ShareActivity starts.
					StylePhotoCollageApplication.setSwapBitmap(null);
					StylePhotoCollageApplication.setSwapBitmap(bmp);
					Intent intent = new Intent(FrameCollageActivity.this, ShareActivity.class);
					startActivity(intent);
				}
			}
		});
		bottomBar = (ViewFrameBottomBar) findViewById(R.id.bottomBar);
		bottomBar.setOnFrameBottomBarItemClickListener(new OnFrameBottomBarItemClickListener() {
			@Override
			public void OnFrameBottomBarItemClick(FrameBottomItem itemId) {
				Log.i("==>", "bottombartouched");
				if (itemId == FrameBottomItem.F_S){
					onFrameItemClicked();
				} else if (itemId == FrameBottomItem.Adjust){
					onAdjustItemClicked();
				} 
			}
		});
		ly_container = findViewById(R.id.ly_container);
		int screenWidthPx = ScreenInfoUtil.screenWidth(this);
		ScreenInfoUtil.screenHeightDp(this);
		ScreenInfoUtil.px2dip(this, screenWidthPx);
		
		mFrmCollageView = (FrameCollageView) findViewById(R.id.frameCollageView);
		LayoutParams lf = (LayoutParams) mFrmCollageView.getLayoutParams();
		// When the view has no params yet, new square ones are made; either way, width and height
		// are then forced to the screen width.
		if (lf == null) lf = new LayoutParams(screenWidthPx, screenWidthPx);
		lf.width = screenWidthPx;
		lf.height = screenWidthPx;
		lf.gravity = Gravity.TOP;
		mFrmCollageView.setLayoutParams(lf);
		mFrmCollageView.setViewSize(screenWidthPx, screenWidthPx);
		mFrmCollageView.setOnPhotoViewClickListener(this);
	}
	
	private boolean isBottomOperationViewShow = false; 
	/**
	 * Toggles the frame/shape panel. If it is open, it is closed and the layout restored.
	 * Otherwise resetBottomBar first clears any open panel, including the background one, and then
	 * a new ViewFrameFs is built for the current photo count and added.
	 */
	public void onFrameItemClicked() {
		if (mViewFrameShape != null) {
			resetBottomBar();
			bottomBar.setInSelectorStat(FrameBottomItem.F_S, false);
			setLayoutReset();
			isBottomOperationViewShow = false;
		} else {
			resetBottomBar();
			setLayout_frame();
			isBottomOperationViewShow = true;
			bottomBar.setInSelectorStat(FrameBottomItem.F_S, true);
			mViewFrameShape = new ViewFrameFs(FrameCollageActivity.this, null);
			mViewOnKeyDownAction = mViewFrameShape;
			// Before the crop finishes, mSrcBitmap is still the initial empty list, so the count
			// passed here is 0.
			mViewFrameShape.setFrmCollageAdapter(mSrcBitmap.size());
			mViewFrameShape.setOnViewFrameFsListener(new OnViewFrameFsListener() {
				@Override
				public void onFrameBorderStyleChange(FrameBorderRes borderRes) {
					mFrmCollageView.setBorderStyle(borderRes);
				}
				@Override
				public void onFrameCollageStyleChange(FrameCollageRes collageRes) {
					mFrmCollageView.setCollageStyle(collageRes);
				}
				@Override
				public void onCancelClick() {
					resetBottomBar();
					setLayoutReset();
				}
			});
			LayoutParams lf = (LayoutParams) mViewFrameShape.getLayoutParams();
			// 160dp matches the height that setLayout_frame reserves below the collage.
			int height = ScreenInfoUtil.dip2px(FrameCollageActivity.this, 160);
			if (lf == null) lf = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
			lf.gravity = Gravity.CENTER;
			lf.height = height;
			
			ly_sub_function.addView(mViewFrameShape);
			
			LayoutParams lf_sub = (LayoutParams) ly_sub_function.getLayoutParams();
			if (lf_sub == null) lf_sub = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
			lf_sub.gravity = Gravity.BOTTOM;
			lf_sub.height = height;
			// With ads, the panel sits 50dp above the bottom edge; without ads it sits at the
			// bottom edge.
			if (SysConfig.isShowAd(this)){
				lf_sub.bottomMargin = ScreenInfoUtil.dip2px(this, 50f);
			} else {
				lf_sub.bottomMargin = ScreenInfoUtil.dip2px(this, 0f);
			}
			ly_sub_function.setLayoutParams(lf_sub);
		}
	}
	
	/**
	 * The same toggle as onFrameItemClicked, applied to the 60dp background panel.
	 */
	public void onAdjustItemClicked() {
		if (mViewFrameBg != null) {
			resetBottomBar();
			bottomBar.setInSelectorStat(FrameBottomItem.Adjust, false);
			setLayoutReset();
			isBottomOperationViewShow = false;
		} else {
			resetBottomBar();
			setLayout_bg();
			isBottomOperationViewShow = true;
			bottomBar.setInSelectorStat(FrameBottomItem.Adjust, true);
			mViewFrameBg = new ViewFrameBg(FrameCollageActivity.this, null);
			mViewOnKeyDownAction = mViewFrameBg;
			mViewFrameBg.setOnFrameBgSeletorListener(new OnFrameBgSeletorListener() {
				@Override
				public void onNoneClicked() {
					mFrmCollageView.setViewBackgroundColor(Color.WHITE);
				}
				
				@Override
				public void onGradientColorChange(Drawable dr) {
					mFrmCollageView.setViewGradientBackground(dr);
				}
				
				@Override
				public void onFrameSelectorChange(WBRes res) {
				}
				
				@Override
				public void onColorChange(int color) {
					mFrmCollageView.setViewBackgroundColor(color);
				}
				
				@Override
				public void onImageBgChange(WBRes res) {
					// Tiles the chosen image in both directions over a fixed 1280x1280 area and
					// uses it as the collage background.
					WBImageRes imgRes = (WBImageRes) res;
					imgRes.setContext(FrameCollageActivity.this);
					Bitmap bmp = imgRes.getLocalImageBitmap();
					BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
					bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
					bd.setDither(true);
					int adjustscreenSize = 1280;
					bd.setBounds(0, 0, adjustscreenSize, adjustscreenSize);
					mFrmCollageView.setViewBitmapBackground(bd);
				}
			});
			
			LayoutParams lf = (LayoutParams) mViewFrameBg.getLayoutParams();
			int height = ScreenInfoUtil.dip2px(FrameCollageActivity.this, 60);
			if (lf == null) lf = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
			lf.gravity = Gravity.CENTER;
			lf.height = height;
			ly_sub_function.addView(mViewFrameBg);
			
			LayoutParams lf_sub = (LayoutParams) ly_sub_function.getLayoutParams();
			if (lf_sub == null) lf_sub = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
			lf_sub.gravity = Gravity.BOTTOM;
			lf_sub.height = height;
			// The panel sits 100dp up with ads and 50dp up without them.
			if (SysConfig.isShowAd(this)){
				lf_sub.bottomMargin = ScreenInfoUtil.dip2px(this, 100f);
			} else {
				lf_sub.bottomMargin = ScreenInfoUtil.dip2px(this, 50f);
			}
			ly_sub_function.setLayoutParams(lf_sub);
		}
	}
	
	/**
	 * Closes whatever panel is open. It empties the container, disposes and nulls both panels,
	 * collapses the container to zero height, clears the selector state and the key handler, and
	 * restores the no-panel layout. Each panel is null-checked, so it also works when nothing is
	 * open.
	 */
	public void resetBottomBar() {
		ly_sub_function.removeAllViews();
		if (mViewFrameBg != null) { mViewFrameBg.dispose(); mViewFrameBg = null; }
		if (mViewFrameShape != null) { mViewFrameShape.dispose(); mViewFrameShape = null; }
		LayoutParams lf_sub = (LayoutParams) ly_sub_function.getLayoutParams();
		if (lf_sub == null) lf_sub = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0);
		lf_sub.gravity = Gravity.BOTTOM;
		lf_sub.height = 0;
		ly_sub_function.setLayoutParams(lf_sub);
		bottomBar.resetSelectorStat();
		mViewOnKeyDownAction = null;
		isBottomOperationViewShow = false;
		setLayoutReset();
	}
	
	
	@Override
	public void onBitmapCropStart() {
		showProcessDialog();
	}
	
	@Override
	public void onBitmapCropSuccess(List<Bitmap> bmps) {
		// Takes over the cropper's list; from here onDestroy recycles these bitmaps.
		mSrcBitmap = bmps;
		FrameCollageResManager frManger = new FrameCollageResManager(FrameCollageActivity.this, mSrcBitmap.size());
		// Reached from the frame screen ("frame_res"), the editor starts with the border and, when
		// it is for this photo count, the collage layout chosen there; otherwise with the first
		// layout and border index 1.
		CollageFrameRes chosen = getIntent().getBundleExtra("frame_res") == null ? null : StylePhotoCollageApplication.getCollageFrameRes();
		if (frManger != null && frManger.getCount() > 0) {
			FrameCollageRes res = (FrameCollageRes) frManger.getRes(0);
			// Scans every layout for the chosen name. If several match, the last one wins; with no
			// match, or no chosen frame, the first layout stays.
			for (int i = 0; chosen != null && i < frManger.getCount(); i++) {
				if (frManger.getRes(i).getName().equals(chosen.getName())) res = (FrameCollageRes) frManger.getRes(i);
			}
			mFrmCollageView.setCollageBitmaps(mSrcBitmap);
			mFrmCollageView.setCollageStyle(res);
			GradientDrawable dr = (GradientDrawable) getGradientDrawableDefault();
			mFrmCollageView.setViewGradientBackground(dr);
			
			FrameBorderManager bdManager = new FrameBorderManager(this, CollageType.FRAME);
			if (bdManager != null && bdManager.getCount() > 0) {
				// Flattens the chooser's paging into one index: page times
				// FrameResourceList.PAGE_SIZE plus the position within that page. Without a chosen
				// frame, index 1 is used.
				FrameBorderRes borderRes = (FrameBorderRes) bdManager.getRes(chosen == null ? 1
						: StylePhotoCollageApplication.getBorderPage() * FrameResourceList.PAGE_SIZE + StylePhotoCollageApplication.getBorderPosition());
				mFrmCollageView.setBorderStyle(borderRes);
				// The progress dialog opened in onBitmapCropStart is dismissed only here, when
				// both the layout and border managers have items.
				dismissProcessDialog();
			}
		}
	}
	
	/**
	 * Builds a two-stop, left-to-right linear gradient from the app's gradient start and end
	 * colours; onBitmapCropSuccess casts the result back to GradientDrawable.
	 */
	protected Drawable getGradientDrawableDefault() {
		int[] colors = new int[2]; 
		int c1 = getResources().getColor(R.color.gradient_start_color);
		int c2 = getResources().getColor(R.color.gradient_end_color);
		colors[0] = c1;
		colors[1] = c2;
		GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		return gradientDrawable;
	}
	
	@Override
	public void onBitmapCriopFaile() {
		dismissProcessDialog();
	}
	
	/**
	 * Puts a Facebook banner into adBanner. Either an error callback or an exception thrown by
	 * loadAd switches to the Google Mobile Ads banner.
	 */
	protected void loadAdView() {
		adViewFacebook = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		final FrameLayout layout = (FrameLayout)findViewById(R.id.adBanner);
		layout.addView(adViewFacebook);

		adViewFacebook.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				loadAdmobNormalAd();
			}

			@Override public void onAdLoaded(Ad ad) {}
			@Override public void onAdClicked(Ad ad) {}
		});
		try {
			adViewFacebook.loadAd();
		} catch (Exception e) {
			loadAdmobNormalAd();
		}
	}
	
	private void loadAdmobNormalAd() {
		FrameLayout layout = (FrameLayout)findViewById(R.id.adBanner);
		// Removes the Facebook view first, so only the fallback banner occupies adBanner.
		layout.removeAllViews();
		adViewGoogle = new com.google.android.gms.ads.AdView(this);
		adViewGoogle.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		adViewGoogle.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		layout.addView(adViewGoogle);
		AdRequest request = new AdRequest.Builder()
	        .build();
		adViewGoogle.loadAd(request);
	}
	
	/**
	 * Ad-free layout: lifts the content container and the sub panel container 50dp and puts the
	 * bottom bar at the bottom edge. The banner is made INVISIBLE rather than GONE, so it keeps
	 * its space.
	 */
	protected void withoutAdView() {
		View container = findViewById(R.id.ly_container);
		LayoutParams lf_image = (LayoutParams)container.getLayoutParams();
		if(lf_image!=null){
			lf_image.bottomMargin	= ScreenInfoUtil.dip2px(FrameCollageActivity.this, 50f);
		}
		View ly_sub_function = findViewById(R.id.ly_sub_function);
		LayoutParams lf_ly_sub_function = (LayoutParams)ly_sub_function.getLayoutParams();
		if(lf_ly_sub_function!=null){
			lf_ly_sub_function.bottomMargin	= ScreenInfoUtil.dip2px(FrameCollageActivity.this, 50f);
		}
		View viewFrameBottomBar = findViewById(R.id.bottomBar);
		LayoutParams lf_viewFrameBottomBar = (LayoutParams)viewFrameBottomBar.getLayoutParams();
		if(lf_viewFrameBottomBar!=null){
			lf_viewFrameBottomBar.bottomMargin	= ScreenInfoUtil.dip2px(FrameCollageActivity.this, 0f);
		}
		findViewById(R.id.adBanner).setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The open panel may handle back itself. Otherwise back closes the panel or, if none
			// is open, finishes the activity. The method returns false for every key, including
			// back.
			if (mViewOnKeyDownAction == null || mViewOnKeyDownAction.onMyKeyDown(keyCode, event) == false) {
				if (isBottomOperationViewShow) {
					resetBottomBar();
				} else {
					finish();
				}
			}
		}
		return false;
	}

	@Override
	public void OnPhotosClicked(int nPhotoIndex) {

	}


}
