/*
 * Loads a picture named by the "uri" intent extra, crops it to screen size and shows it in an
 * EffectView with a randomly chosen shape effect that the user can restyle and save. onCreate
 * wires the views, adds the effect view, opens the shape bar and then starts loading. The crop
 * callback fits the picture to the content area, stores it in BitmapCache on a background thread,
 * and then on the main looper picks an effect and configures the view. The bottom bar swaps the
 * toolbar between a shape bar and a color bar, and saving draws the effect view into a full-size
 * bitmap that is passed to onResultReady.
 */
package com.miribex.libsplash.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.libsplash.R;
import com.miribex.libsplash.part.barview.ColorBarView;
import com.miribex.libsplash.part.barview.EffectBarView;
import com.miribex.libsplash.part.barview.ViewSplashBottomBar;
import com.miribex.libsplash.view.EffectView;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.sysutillib.activity.ProcessDialogFragment;

import util.DensityUtil;
import cache.BitmapCache;
import display.StatusBarHelper;
import crop.BitmapCropListener;
import crop.BitmapCropper;

/**
 * Receives shape and style callbacks from EffectBarView and color picks from ColorBarView, since
 * each bar registers this activity as its listener when it is shown.
 */
public class SplashActivity extends FragmentActivityTemplate implements
        EffectBarView.BarChangeListener, ColorBarView.PaintColorChangeListener {
   
    /**
     * Dismissed and set back to null by dismissProgress, which runs when loading ends or fails.
     */
    protected ProcessDialogFragment progressDialog;

	private FrameLayout toolbar;

    private View topBackView;
    private View topOkView;

    private View textButton;

	private FrameLayout contentLayout;

	private EffectView effectView;

	/**
	 * Holds the cropped picture, and the same object is put into BitmapCache by the loader.
	 */
	Bitmap originalBitmap = null;
	Bitmap cachedBitmap = null;
	/**
	 * Holds the last capture, and is recycled before each new capture and on every resume.
	 */
	Bitmap resultBitmap = null;

	private Uri imageUri;
	/**
	 * Starts as the screen size in pixels and is replaced by the content layout size once that
	 * layout has a height.
	 */
	private float viewWidth;
	private float viewHeight;

	// This is real image size scaled to fit current view size
	private float displayWidth;
	private float displayHeight;
	/**
	 * Ratio of the fitted display size to the bitmap size, passed to the effect view together with
	 * the bitmap.
	 */
	private float displayScale;

	/*
	 * Real image size, contains the input image size.
	 */
	private int imageWidth = 0;
	/**
	 * Output size for captureEffectBitmap, and a value of zero makes it read the size from the
	 * cached bitmap instead.
	 */
	private int imageHeight = 0;

	private ViewSplashBottomBar bottomBar;

	/**
	 * Compared against the TAB_MODE constants: selectShapeTab and onShapeChanged set it to shape
	 * mode, and the color bar opens only outside the two OK modes.
	 */
	private int tabMode = TAB_MODE_SHAPE;
	private ColorBarView colorBar = null;
	private EffectBarView effectBar = null;

	/**
	 * True while a bar is shown, so that the back key closes the bar first.
	 */
	private boolean barShowing = false;

	/**
	 * Shape index from 1 to 14, starting at 1 and replaced by a random pick after loading.
	 */
	int currentEffect = 1;
	int defaultBlur = 10;
	private boolean invertMode=false;


	//设置顶部模式，是否显示确认按钮
	public void setConfirmVisible(boolean show){
		// Views are null until initViews runs, and any exception, such as a NullPointerException,
		// is ignored. Passing true shows the text button in place of the OK icon.
		try{
			if(show){
				textButton.setVisibility(View.VISIBLE);
				topOkView.setVisibility(View.GONE);
			}else{
				textButton.setVisibility(View.GONE);
				topOkView.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){

		}
	}

	/**
	 * Reads the picture from BitmapCache rather than the field, so this must run after the loader
	 * has stored it. It sizes the view to the fitted display size, centres it and resets the style
	 * to blur at 20.
	 */
	public void setupEffectView(int splashIndex) {
			if(effectView != null) {
				effectView.setImageBitmap(getOriginalBitmap(), displayScale);

				effectView.setShapeIndex(splashIndex);

				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)displayWidth, (int)displayHeight);
				flp.gravity = Gravity.CENTER;

				effectView.setLayoutParams(flp);

				effectView.setStyleMode(EffectView.StyleMode.BLUR);
				effectView.setBlurPercent(20);
			}
	}

	/**
	 * Recycles the bitmap held before, unless it is null or already recycled, and then keeps the
	 * new one.
	 */
	public void setOriginalBitmap(Bitmap originalBitmap) {
		recycleBitmap(this.originalBitmap);
		this.originalBitmap = originalBitmap;
	}

	/**
	 * Empties the toolbar and drops both bar references, so the next show call builds a fresh bar,
	 * and it resets the bottom bar selection.
	 */
	public void clearBars() {
		toolbar.removeAllViews();
		if (effectBar != null) {
			effectBar.removeAllViews();
			effectBar = null;
		}
		if (colorBar != null) {
			colorBar.removeAllViews();
			colorBar = null;
		}
		if (bottomBar != null) {
			bottomBar.resetSelection();
		}
		barShowing = false;
	}

	/**
	 * Detaches the view and clears its bitmap before releasing it, so a later addEffectView
	 * creates a new one.
	 */
	public void removeEffectView() {
		contentLayout.removeAllViews();
		if(effectView != null) {
			effectView.setImageBitmap(null, 0.0f);
			effectView.release();
			effectView = null;
		}
	}
	
	public void setTabMode(int mode) {
	}

	/**
	 * Switches to black and white, then tints any non-white color with MULTIPLY: red (255,0,0)
	 * keeps only the red channel of each pixel. White instead gets a saturation-zero matrix,
	 * giving plain grayscale.
	 */
	@Override
	public void onColorSelected(int color) {
		paintColor = color;

		effectView.setStyleMode(EffectView.StyleMode.B_W);

		if (paintColor != Color.WHITE) {
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
					paintColor, PorterDuff.Mode.MULTIPLY);

			effectView.setPaintColorFilter(colorFilter);

		} else {
			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setSaturation(0);
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

			effectView.setPaintColorFilter(colorFilter);
		}
	}

	private int paintColor = Color.WHITE;
	
	/**
	 * Fits the bitmap inside the view: a 1080x1920 view (ratio 0.5625) and a 2000x1000 bitmap
	 * (ratio 2.0) take the first branch, giving 1080x540 with a scale of 0.54. With no bitmap, or
	 * a recycled one, the earlier values stay.
	 */
	public void computeImageSize() {
		float viewRatio = viewWidth / viewHeight;

		if(originalBitmap != null && !originalBitmap.isRecycled()) {
			float bmpRatio = (float)originalBitmap.getWidth() / (float)originalBitmap.getHeight();

			if(viewRatio < bmpRatio) {
				displayWidth = (int)viewWidth;
				displayHeight = (int)(viewWidth / bmpRatio);

				displayScale = viewWidth / ((float)originalBitmap.getWidth());
			} else {
				displayHeight = (int)viewHeight;
				displayWidth = (int)(bmpRatio * viewHeight);

				displayScale = viewHeight / ((float)originalBitmap.getHeight());
			}
		}
	}

	public void onBackAction() {
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的状态栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag hides the status bar.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Content is set after the window feature request, since Android rejects feature requests
		// once content has been added.
		setContentView(R.layout.splash_activity_main);

        // Set before loadOriginalImage, which stores the picture through BitmapCache.
        BitmapCache.appContext = getApplicationContext();

		// Before the "uri" check: onDestroy, which follows a finish here, clears these views.
		initViews();
        String uriString = getIntent().getStringExtra("uri");
		// A null or empty "uri" extra ends the activity before any picture is loaded.
		if(uriString == null || uriString.equals("")){
			Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
         imageUri = Uri.parse(uriString);


		// Screen pixels serve as the view size until the crop callback can measure the content
		// layout.
		viewWidth = getResources().getDisplayMetrics().widthPixels;
		viewHeight = getResources().getDisplayMetrics().heightPixels;
		

		// The effect view and shape bar exist before loading starts, and the crop callback later
		// fills them with the picture and effect.
		addEffectView();

		selectShapeTab(true);
		
			loadOriginalImage();

		ViewGroup adView = (ViewGroup) findViewById(R.id.ad_banner);
		loadAdBanner(adView);

	}
	
	/**
	 * Returns false here, and a subclass can override it to fill the R.id.ad_banner container.
	 */
	public boolean loadAdBanner(ViewGroup adView){
		return  false;
	}


	private void initViews() {
		toolbar = (FrameLayout) findViewById(R.id.toolbar);

        topBackView =  findViewById(R.id.ly_top_back);
        topOkView =  findViewById(R.id.ly_top_ok);
        textButton =  findViewById(R.id.btTxt);
		contentLayout = (FrameLayout) findViewById(R.id.ly_content);

        // Back goes to onBackAction, which is empty here, while both the OK icon and the text
        // button save.
        topBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        topOkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveResult();
            }
        });
		textButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveResult();
			}
		});

		bottomBar = (ViewSplashBottomBar) findViewById(R.id.bottom_bar);
		// Shape opens the shape tab, and any other item opens the color tab.
		bottomBar.setOnSplashBottomBarItemClickListener(new ViewSplashBottomBar.BottomItemClickListener() {
			@Override
			public void onItemClicked(ViewSplashBottomBar.SplashBottomItem item) {
				if (item == ViewSplashBottomBar.SplashBottomItem.Shape) {
					selectShapeTab(false);
				} else {
					selectColorTab();
				}
			}
		});
	}

	/**
	 * Does nothing if a view already exists, and it fills the parent until setupEffectView sets
	 * the fitted size.
	 */
	private void addEffectView() {
		if(effectView != null) {
			return;
		}
		effectView = new EffectView(this);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)effectView.getLayoutParams();
		if(flp == null) {
			flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		flp.gravity = Gravity.CENTER;
		effectView.setLayoutParams(flp);
		contentLayout.addView(effectView);
	}


    private void recycleBitmap(Bitmap bmp){
		if(bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}
    private void loadOriginalImage() {

		
		final int statusBarHeight = StatusBarHelper.getStatusBarHeight(SplashActivity.this);
		if(imageUri != null){
			// The previous picture is recycled before cropping a new one.
			if(originalBitmap != null && !originalBitmap.isRecycled()){
				originalBitmap.recycle();
			}
			originalBitmap = null;

			// The crop is bounded by the screen size, and the result arrives in
			// onBitmapCropFinish.
			BitmapCropper.crop(SplashActivity.this,imageUri,DensityUtil.getScreenSize(SplashActivity.this), new BitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bm) {
					// A missing or recycled result only dismisses the progress dialog and shows a
					// toast, so no effect is set up.
					if(bm == null || bm.isRecycled()){
						dismissProgress();
						Toast.makeText(SplashActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
						return;
					}
					originalBitmap=bm;
					imageWidth = originalBitmap.getWidth();
					imageHeight = originalBitmap.getHeight();
					// The picture fits the area between the bars once that area is laid out.
					if (contentLayout.getHeight() > 0) {
						viewWidth = contentLayout.getWidth();
						viewHeight = contentLayout.getHeight();
					}
					computeImageSize();
					// The cache write runs off the UI thread, and the view work is then posted to
					// the main looper, because views are touched only there.
					new Thread(){
						public void run() {
							super.run();
							BitmapCache.putBitmap("xsplash_ori_img",originalBitmap);


							final Handler mHandler=new Handler(getMainLooper());
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									currentEffect = randomEffectIndex();

									setupEffectView(currentEffect);
									// effectBar is null when the color bar is open, since
									// clearBars drops it.
									if(effectBar != null) {
										effectBar.showShapeImage(currentEffect);
										effectBar.scrollToShape(currentEffect);
									}
									dismissProgress();
								}
							});
						};
					}.start();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Bars and the effect view are cleared before the bitmaps they may draw are recycled.
		clearBars();
		removeEffectView();
		
		recycleBitmap(resultBitmap);
		recycleBitmap(originalBitmap);
		recycleBitmap(cachedBitmap);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a bar open, back only closes it and returns false. Otherwise onBackAction handles
		// it and the event is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(barShowing) {
				clearBars();
				return false;
			} else {
				onBackAction();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Any bitmap handed to onResultReady is recycled when the activity resumes.
		recycleBitmap(resultBitmap);
	}
	
	public void showColorBar() {
		// Clearing first leaves this bar as the toolbar's only child. It then slides up from 110dp
		// below over 200 ms.
		this.clearBars();

		colorBar = new ColorBarView(this);

		colorBar.setOnPaintColorChangListener(this);

		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)colorBar.getLayoutParams();
		if(flp == null) {
			flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}

		flp.gravity = Gravity.CENTER;
		if(toolbar.indexOfChild(colorBar) < 0) {
			toolbar.addView(colorBar, flp);
		}

		int slideHeight = DensityUtil.dpToPx(this, 110);

		Animation slidInAnimation = new TranslateAnimation(0, 0, slideHeight, 0);
		slidInAnimation.setDuration(200);

		colorBar.startAnimation(slidInAnimation);
		bottomBar.setInSelectorStat(ViewSplashBottomBar.SplashBottomItem.Effect,true);
		barShowing = true;
	}

	public void showEffectBar() {
		// Same steps as showColorBar, but for the shape bar, which marks the Shape item as
		// selected.
		this.clearBars();

		effectBar = new EffectBarView(this);

		effectBar.setOnSplashBarChangeListener(this);

		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)effectBar.getLayoutParams();
		if(flp == null) {
			flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}

		flp.gravity = Gravity.CENTER;
		if(toolbar.indexOfChild(effectBar) < 0) {
			toolbar.addView(effectBar, flp);
		}

		int slideHeight = DensityUtil.dpToPx(this, 110);

		Animation slidInAnimation = new TranslateAnimation(0, 0, slideHeight, 0);
		slidInAnimation.setDuration(200);

		effectBar.startAnimation(slidInAnimation);
		bottomBar.setInSelectorStat(ViewSplashBottomBar.SplashBottomItem.Shape,true);
		barShowing = true;
	}
	
	//设置高斯模糊
	@Override
	public void onHueClicked() {
		// Restores the same blur at 20 that setupEffectView applies.
		effectView.setStyleMode(EffectView.StyleMode.BLUR);
		effectView.setBlurPercent(20);
	}

	@Override
	public void onOriginalClicked() {
		// Flips invertMode and calls updateStyle(false), while onShapeChanged calls
		// updateStyle(true).
		invertMode = !invertMode;
		effectBar.updateStyle(false);
	}
	
	public int randomEffectIndex() {
		// Math.random()*100 truncates to 0 through 99, and mod 14 plus 1 gives 1 to 14: 99 gives
		// 1, then 2. Of the 100 values, results 1 and 2 get eight each and the rest get seven.
		int random =  (int)(float)(Math.random()*100.0);
		return random%14+1;
	}

	/**
	 * Empty hook that receives the saved result.
	 */
	public void onResultReady(Bitmap resultBitmap) {
	};
	
	public void saveResult() {
		// The previous result is recycled before a new capture, and a failed capture finishes the
		// activity.
		recycleBitmap(resultBitmap);
		
		if(tabMode == TAB_MODE_SHAPE && effectView != null) {
			resultBitmap = captureEffectBitmap();
			if(resultBitmap == null || resultBitmap.isRecycled()) {
				finish();
				return;
			}
		}
		
		onResultReady(resultBitmap);
	}
	
	/**
	 * Distinct codes compared against tabMode.
	 */
	public static final int TAB_MODE_SHAPE = 2561;
	
	public static final int TAB_MODE_OK_CONTENT = 2566;
	public static final int TAB_MODE_OK_TOOLBAR = 2567;
	
	@Override
	public void onShapeChanged(int maskIndex) {
		if(tabMode != TAB_MODE_SHAPE) {
			tabMode = TAB_MODE_SHAPE;
			removeEffectView();
			setOriginalBitmap(getOriginalBitmap());
			addEffectView();
			setupEffectView(maskIndex);
		}
		if(effectView != null)
			effectView.setShapeIndex(maskIndex);
		currentEffect = maskIndex;
		effectBar.updateStyle(true);
	}
	
	
	public void selectShapeTab(boolean force) {
		setTabMode(0);
	
		// Rebuilds the shape bar, then highlights the current effect and scrolls to it.
		showEffectBar();
		
		if(effectBar != null) {
			effectBar.showShapeImage(currentEffect);
			effectBar.scrollToShape(currentEffect);
		}
		tabMode = TAB_MODE_SHAPE;
	}

	public void selectColorTab() {
		setTabMode(1);

		// The color bar opens only when tabMode is not one of the two OK modes.
		if(tabMode != TAB_MODE_OK_TOOLBAR && tabMode != TAB_MODE_OK_CONTENT) {
			showColorBar();
		}
	}
	
	public Bitmap captureEffectBitmap() {
		// The output uses the full image size, not the display size. Any exception shows a toast,
		// finishes the activity and returns null.
		try {
			if(imageWidth <= 0) {
				imageWidth = getOriginalBitmap().getWidth();
			}
			if(imageHeight <= 0) {
				imageHeight = getOriginalBitmap().getHeight();
			}
			
			Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			if(bmp != null && !bmp.isRecycled()) {
				Canvas canvas = new Canvas(bmp);
				effectView.drawOnCanvas(canvas);
			}
			
			return bmp;
		} catch (Exception e) {
			Toast.makeText(SplashActivity.this, "sorry,can't find your image",Toast.LENGTH_SHORT).show();
			finish();
			return null;
		}
	}
	public Bitmap getOriginalBitmap()
	{
		// Reads the picture stored under the same key the loader writes.
		return  BitmapCache.getBitmap("xsplash_ori_img");
	}

	public int getCurrentEffect() {
		return currentEffect;
	}

	@Override
	public void onStrawClicked() {
		// Switches the effect view to mosaic style.
		effectView.setStyleMode(EffectView.StyleMode.MOSAIC);
	}

    @Override
    public void dismissProgress() {
        // Dismisses the dialog allowing state loss, removes it in a transaction and clears the
        // field, so later calls do nothing. Exceptions are ignored.
        try {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
				ft.remove(progressDialog);
				ft.addToBackStack(null);
				ft.commit();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }
}
