/*
 * A square-canvas photo editor screen. It loads the photo named in the launching intent, shows it
 * inside the square SizeViewRename view, and lets bottom-bar buttons open one tool panel at a time
 * into toolbarLayout: size edit, frame, background, effect, common background tools, or text
 * label. Each panel's listener callback changes the square view's background, border, filter or
 * transform. hideAllBars is the shared reset that the panel toggles call before adding their own
 * panel, and barShown and keyHandler decide what the back key does. Saving renders the square view
 * at a configured size, overlays the text layer, steps the size down on memory errors and passes
 * the bitmap to onImageSaved, which is empty here like onExitRequested, onStickerOpened and
 * loadAd.
 */
package com.miribex.libsquare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libsquare.R;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.libsquare.view.SizeViewRename;
import com.miribex.libsquare.widget.CommonBarView;
import com.miribex.libsquare.widget.EffectBarView;
import com.miribex.libsquare.widget.FilterBarView;
import com.miribex.libsquare.widget.GradientBarView;
import com.miribex.libsquare.widget.LibSquareBottomBar;
import com.miribex.libsquare.widget.SizeEditBarView;
import com.miribex.libsquare.widget.SquareBgBarNewView;
import com.miribex.libsquare.widget.SquareFrameBarView;
import com.miribex.libsquare.widget.TopBar;
import com.miribex.libsquare.widget.label.ISShowTextStickerView;

import analytics.Analytics;
import bitmapio.BitmapSaver;
import bitmapio.ImageUriHelper;
import bitmapscale.BitmapScaler;
import colorbg.ColorBgRes;
import colorpicker.ColorPickListener;
import core.AppConfig;
import core.BackKeyHandler;
import display.DensityUtil;
import gradientbg.GradientBgRes;
import imagebg.ImageBgRes;
import imageload.BitmapCropListener;
import imageload.BitmapCropper;
import imageload.ImageLoader;
import mosaicmaker.SquareMaker;
import sticker.StickerSupport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.systext.TextManager;

/**
 * Implements the listener interfaces of every panel it opens, so each panel reports back straight
 * into this activity and acts on the shared sizeView.
 */
public class LibSquareActivity extends ActivityFather implements SizeEditBarView.SizeEditListener, ColorPickListener, CommonBarView.CommonBarListener, SquareFrameBarView.SquareFrameListener, TopBar.TopBarListener, FilterBarView.FilterBarListener, GradientBarView.GradientBgListener {

    public RelativeLayout rootLayout;
    public RelativeLayout functionLayout;


    private FrameLayout toolbarLayout;
    protected LibSquareBottomBar bottomBar;
    protected TopBar topBar;

    private SizeEditBarView sizeEditBar;
    private SquareBgBarNewView bgBar;
    private EffectBarView effectBar;
    private SquareFrameBarView frameBar;
    private CommonBarView commonBar;
    /**
     * Set only when onActivityResult sees result code 0x100, whatever the request code.
     */
    private boolean hasReturnedResult;
    /**
     * Source picture for the blurred background. It can point at the same object as sourceBitmap
     * (toggleCommonBar and applyBlur assign it so), which is why the recycle paths compare it with
     * sourceBitmap first.
     */
    private Bitmap bgBlurBitmap;
    /**
     * Created lazily by showBlurSeekBar and set back to null whenever it is removed, so null means
     * no blur slider is on screen.
     */
    private SeekBar blurSeekBar;
    private SeekBar mosaicSeekBar;

    /**
     * Host for the blur and mosaic sliders; hideAllBars empties it.
     */
    FrameLayout seekbarLayout;
    /**
     * Guards the one-time crop in onResume; handlePickResult sets it back to false so the next
     * resume loads the new URI.
     */
    private boolean imageLoaded = false;
    private TextView messageText;
    /**
     * Output of the last save. It is recycled before each new render and in onDestroy.
     */
    Bitmap blurResult = null;

    /**
     * When false, the back key exits; when true, the back key only closes the open panel.
     */
    public boolean barShown = false;

    private TextManager textManager;
    public ISShowTextStickerView textSticker;

    protected SizeViewRename sizeView;

    protected Uri imageUri;
    private String imagePath;
    /**
     * Gets the first chance to consume the back key. It is set to the background bar while that
     * bar is open and cleared by hideAllBars.
     */
    BackKeyHandler keyHandler;
    /**
     * The cropped photo from onResume. This activity recycles it in onDestroy.
     */
    protected Bitmap sourceBitmap;

    /**
     * Running product of the zoom steps from onEditAction, kept so that zooming the other way can
     * step back toward 1.
     */
    private float zoomScale = 1.0f;

    /**
     * Last blur slider value on a 0..100 scale; the default 20 gives a blur radius of (int)(0.2 *
     * 55) = 11.
     */
    int blurProgress = 20;
    /**
     * Last mosaic slider value on a 0..10 scale; applyMosaic raises anything below 2 to 2.
     */
    int mosaicProgress = 2;

    /**
     * Written as 0 after a plain, image or gradient background is set, 1 while blur is in use and
     * 2 while mosaic is in use.
     */
    int	editMode = 0;
    /**
     * Read by the mosaic callback: only while it is true does a finished mosaic also set the
     * view's mosaic intensity. The shadow toggle clears it.
     */
    boolean pendingMosaic = false;

    boolean selectionActive = false;
    float lastSizeScale = 0;

    /**
     * Usage labels recorded as items are picked; saveResult copies the non-empty ones into a map.
     */
    private String filterUseName = "";//滤镜
    private String shotUseName = "";
    private String frameUseName = "";//边框
    private String backUseName = "";//背景

    /**
     * Mirrors the shadow toggle: shadow 15 is applied when on, 0 when off.
     */
    private boolean shadowOn = false;
    /**
     * True only when a common-bar click found the blur slider still open, which makes a second
     * blur click open the gallery instead.
     */
    private boolean effectApplied = false;

    /**
     * Last value computed by the mosaic callback (longest side of the source divided by 9),
     * reapplied when the mosaic tool opens.
     */
    private int mosaicIntensity = 0;

    private boolean strawEnabled = false;
    private GradientBarView gradientBar;

    /**
     * Slide-in animation length in milliseconds.
     */
    int animDuration = 300;

    private Bitmap cacheBitmap;
    /**
     * Blocks a second save while one is running; onResume clears it, so a save can run again after
     * returning to this screen.
     */
    protected boolean saveInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // findViews must run before initTextSticker, because initTextSticker reads sizeView to
        // link the sticker canvas.
        setContentView(R.layout.square_activity_size);

        findViews();
        initTextSticker();
        Intent intent = getIntent();

        // The image URI is read from the "SelectPicturePath" extra, with "uri" as the fallback;
        // with neither, the screen shows a toast and closes.
        imageUri = intent.getParcelableExtra("SelectPicturePath");

        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }

        if (imageUri == null) {
            Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
            return;
        }



        // Any Throwable from this block, including the class lookup, is swallowed, so ad setup can
        // never abort onCreate.
        try {

            Class.forName("android.os.AsyncTask");

            // getAdType returns NOAD here, so this branch runs only when getAdType is overridden
            // to return TOP.
            if (getAdType() == EADEnum.TOP) {
                adjustAdLayout();
                loadAd((ViewGroup) findViewById(R.id.ad_banner));
            }

        } catch (Throwable localThrowable) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms saving after an earlier save has left the flag set.
        saveInProgress = false;

        sizeView.resume();
        // The flag is set before the asynchronous crop starts, so a second onResume before the
        // crop finishes does not start another load.
        if (!imageLoaded) {
            imageLoaded = true;
            showProgress();
            // The crop is sized from the app's load-size setting; the callback hands the result to
            // setSourceImage, which closes the screen on a null bitmap, and then tells the bottom
            // bar the image is ready.
            int size = AppConfig.getInstance().getSizeConfig().getLoadSize(this);
            BitmapCropper.cropAsync(this, imageUri, size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    setSourceImage(bmp);
                    hideProgress();
                    bottomBar.onImageReady();

                }
            });
        }

        if (textManager != null) {
            textManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (bottomBar != null) {
            bottomBar.release();
        }

        // Panels are detached and disposed before the view and bitmaps are released.
        hideAllBars();
        sizeView.release();

        // Each bitmap is checked with isRecycled before recycling. This matters for bgBlurBitmap:
        // it may be the same object as sourceBitmap, which has already been recycled just above.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        if (cacheBitmap != null) {
            if (!cacheBitmap.isRecycled()) {
                cacheBitmap.recycle();
            }
            cacheBitmap = null;
        }

        if (blurResult != null) {
            if (!blurResult.isRecycled()) {
                blurResult.recycle();
            }
            blurResult = null;
        }

        if (bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
            bgBlurBitmap.recycle();
            bgBlurBitmap = null;
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any back press first switches off colour picking from the image.
            sizeView.setStrawable(false);

            // An open panel that handles the key itself (the background bar) stops further
            // handling, and false is returned.
            if (keyHandler != null && keyHandler.handleKeyDown(keyCode, event))
                return false;


            // With no panel open, back is treated as an exit request and consumed.
            if (!barShown) {
                onExitRequested();
                return true;
            }

            // Otherwise back only closes the panels and resets the bottom bar's highlight to NONE.
            hideAllBars();
            if (bottomBar != null) {
                bottomBar.barState = LibSquareBottomBar.BottomBarState.NONE;
                bottomBar.refresh();
            }

        }

        return false;
    }

    protected void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        functionLayout = (RelativeLayout)findViewById(R.id.function_root);


        toolbarLayout = (FrameLayout) this.findViewById(R.id.toolbar);
        seekbarLayout = (FrameLayout) this.findViewById(R.id.seekbarlayout);

        messageText = (TextView) this.findViewById(R.id.txtmessage);


        bottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        bottomBar.setOnBottomBarListener(new LibSquareBottomBar.OnBottomBarListener() {
            @Override
            public void onBottomItemClick(int buttonId) {
                onBottomBarItem(buttonId);
            }
        });

        topBar = (TopBar) findViewById(R.id.top_Bar);
        topBar.setOnTopBarListener(this);


        sizeView = (SizeViewRename) this.findViewById(R.id.size);
        sizeView.setOnClickListener(new SizeClickListener());

        // The square side is the smaller of the screen width in px and (screen height in dp − 195)
        // converted to px. Example: a 640 dp tall, 1080 px wide screen at density 3 gives (640 −
        // 195) × 3 = 1335 px, which is more than 1080, so the square is 1080 × 1080.
        int h = DensityUtil.getScreenHeightDp(this) - 195;
        h = DensityUtil.dip2px(this, h);
        int w = DensityUtil.getScreenWidthPx(this);
        if (h > w) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = w;

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = h;
            layoutParams.height = h;
        }
    }

    /**
     * Only called when the ad type is TOP. It moves the image container down 64 dp and the banner
     * down 52 dp.
     */
    protected void adjustAdLayout() {
        View view = this.findViewById(R.id.image_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            params.topMargin = DensityUtil.dip2px(this, 64);
            int fullHeight = DensityUtil.getScreenHeightDp(this);
            int sizeHeight = DensityUtil.getScreenWidthDp(this);
            // A 130 dp bottom margin is added only when the screen height minus 230 dp is still
            // taller than the screen width in dp. Example: 800 × 400 dp gives 570 > 400, so the
            // margin is added.
            int bottomHeight = fullHeight - 50 - 50 - 130;
            if (bottomHeight > sizeHeight) {
                params.bottomMargin = DensityUtil.dip2px(this, 130);
            }
        }

        View adBanner = this.findViewById(R.id.ad_banner);
        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        if (adParams != null) {
            adParams.topMargin = DensityUtil.dip2px(this, 52);
        }
    }

    private void saveResult() {
        try {
            // Returns at once while an earlier save is still marked as running; the flag stays set
            // until onResume.
            if (saveInProgress) return;
            saveInProgress = true;

            Map<String, String> map = new HashMap<String, String>();

            if (frameUseName != null && frameUseName != "") {
                map.put("FrameUse", frameUseName);
            }
            if (filterUseName != null && filterUseName != "") {
                map.put("FilterUse", filterUseName);
            }
            if (backUseName != null && backUseName != "") {
                map.put("BackUse", backUseName);
            }
            if (shotUseName != null && shotUseName != "") {
                map.put("ShotUse", shotUseName);
            }
        } catch (Exception e) {

        }

        // Render attempts fall back to smaller sizes. Example: a save size of 2000 px tries 2000,
        // then 1800 after any Throwable, then 1620 after an OutOfMemoryError. If all three fail,
        // the progress indicator is hidden and onImageSaved receives null.
        int maxSize = AppConfig.getInstance().getSizeConfig().getSaveSize();

        // The previous save's bitmap is released before a new full-size render, so both are never
        // held at once.
        if (blurResult != null) {
            if (!blurResult.isRecycled()) {
                blurResult.recycle();
            }
            blurResult = null;
        }

        try {
            // The text layer is drawn onto the rendered square so labels appear in the saved
            // image.
            blurResult = sizeView.createOutputBitmap(maxSize);
            drawTextLayer(blurResult);

        } catch (Throwable e) {
            System.gc();
            maxSize = AppConfig.getInstance().getSizeConfig().getSaveSize() * 9 / 10;
            try {
                blurResult = sizeView.createOutputBitmap(maxSize);
                if (blurResult != null) drawTextLayer(blurResult);

            } catch (OutOfMemoryError error) {
                System.gc();
                maxSize = AppConfig.getInstance().getSizeConfig().getSaveSize() * 9 / 10;
                maxSize = maxSize * 9 / 10;
                try {
                    blurResult = sizeView.createOutputBitmap(maxSize);
                    if (blurResult != null) drawTextLayer(blurResult);
                } catch (OutOfMemoryError error1) {
                    hideProgress();
                }
            }
        }
        onImageSaved(blurResult);
    }

    /**
     * Stretches the text manager's label bitmap over the whole output, from its own bounds to the
     * result's bounds, then recycles the label bitmap.
     */
    private void drawTextLayer(Bitmap result) {
        Canvas canvas = new Canvas(result);
        // Enables anti-aliasing and bitmap filtering for the scaled draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Bitmap bitmapLabel = textManager.getResultBitmap();
        if (bitmapLabel != null) {
            Rect rect = new Rect(0, 0, bitmapLabel.getWidth(), bitmapLabel.getHeight());
            RectF rectF = new RectF(0, 0, result.getWidth(), result.getHeight());
            canvas.drawBitmap(bitmapLabel, rect, rectF, null);
            if (!bitmapLabel.isRecycled()) {
                bitmapLabel.recycle();
            }
        }
    }

    /**
     * Shared reset. Every bar is detached and nulled, bars with dispose are disposed first, and
     * the text editor is hidden. The panel toggles call it before adding their own panel, so at
     * most one of these bars is in toolbarLayout.
     */
    protected void hideAllBars() {
        hideTextEditor();

        messageText.setVisibility(View.INVISIBLE);
        functionLayout.removeAllViews();

        if (sizeEditBar != null) {
            toolbarLayout.removeView(sizeEditBar);
            sizeEditBar = null;
        }
        if (commonBar != null) {
            toolbarLayout.removeView(commonBar);
            commonBar = null;
        }
        if (effectBar != null) {
            effectBar.dispose();
            toolbarLayout.removeView(effectBar);
            effectBar = null;
        }
        if (frameBar != null) {
            frameBar.dispose();
            toolbarLayout.removeView(frameBar);
            frameBar = null;
        }
        if (bgBar != null) {
            bgBar.dispose();
            toolbarLayout.removeView(bgBar);
            bgBar = null;
        }
        // The sliders are actually hosted in seekbarLayout, so the removeView calls here find
        // nothing and the removeAllViews below is what takes them off screen.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            toolbarLayout.removeView(blurSeekBar);
            blurSeekBar = null;
        }
        if (mosaicSeekBar != null) {
            mosaicSeekBar.destroyDrawingCache();
            toolbarLayout.removeView(mosaicSeekBar);
            mosaicSeekBar = null;
        }
        if (gradientBar != null) {
            gradientBar.dispose();
            toolbarLayout.removeView(gradientBar);
            gradientBar = null;
        }
        seekbarLayout.removeAllViews();

        // Also clears the back-key owner and the blur re-pick flag, so the next back press or blur
        // click starts fresh.
        barShown = false;
        keyHandler = null;
        effectApplied = false;
    }

    /**
     * Common-bar tag 0: returns to a plain white background with no shadow, no mosaic and picking
     * off, and syncs the bar's shadow button.
     */
    private void resetBackground() {
        sizeView.setStrawable(false);
        sizeView.setShadow(0);
        sizeView.setMosaicIntensity(0);
        shadowOn = false;

        ColorDrawable drawable = new ColorDrawable(0xFFFFFFFF);
        sizeView.bgColor = 0xFFFFFFFF;

        sizeView.setSquareBackground(drawable);

        if (commonBar != null) commonBar.setShadowSelected(shadowOn);

    }

    /**
     * Request code 3 is handled in onActivityResult, where the picked image becomes the blur
     * source.
     */
    protected void pickImage() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 3);
    }

    /**
     * Toggle: a second press while the frame bar is open just closes it; otherwise the other
     * panels are closed and a new frame bar slides up from 70 dp below.
     */
    private void toggleFrameBar() {
        if (frameBar != null) {
            hideAllBars();
            frameBar = null;
        } else {
            hideAllBars();
            if (frameBar == null) {
                frameBar = new SquareFrameBarView(this);
                frameBar.setOnSquareFrameChangedListener(this);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(frameBar) < 0) {
                toolbarLayout.addView(frameBar, params);
                slideIn(frameBar, DensityUtil.dip2px(this, 70));
            }
        }

    }

    /**
     * Opening the background bar also makes it keyHandler, so back presses reach it before the
     * activity.
     */
    private void toggleBgBar() {
        if (bgBar != null) {
            hideAllBars();
        } else {
            hideAllBars();
            bgBar = new SquareBgBarNewView(this);
            keyHandler = bgBar;
            bgBar.setOnNewBgItemClickListener(new SquareBgBarNewView.BgItemClickListener() {
                @Override
                public void onHueSelected(float hue) {
                    sizeView.setHueValue(hue);
                    editMode = 0;
                    sizeView.refreshBackground();
                }

                @Override
                public void onBgItemClick(final WBRes res, int position) {
                    if (res != null) {
                        // An image resource is rebuilt as an ImageBgRes with the same file name.
                        // Only the ASSERT or CACHE location and the TITLE or SCALE fit are carried
                        // over; any other value is left as the new object's default.
                        if (res instanceof WBImageRes) {
                            // Hue is reset so the new image is not tinted by an earlier hue pick.
                            sizeView.setHueValue(0.0f);
                            backUseName = "ImageBg_" + res.getName();
                            WBImageRes imgRes = (WBImageRes) res;
                            final WBImageRes imageRes = new ImageBgRes();
                            imageRes.setContext(LibSquareActivity.this);
                            imageRes.setImageFileName(imgRes.getImageFileName());
                            WBRes.LocationType locationType = imgRes.getImageType();
                            if (locationType == WBRes.LocationType.ASSERT) {
                                imageRes.setImageType(WBRes.LocationType.ASSERT);
                            } else if (imgRes.getImageType() == WBRes.LocationType.CACHE) {
                                imageRes.setImageType(WBRes.LocationType.CACHE);
                            }

                            WBImageRes.FitType fitType = imgRes.getFitType();
                            if (fitType == WBImageRes.FitType.TITLE) {
                                imageRes.setFitType(WBImageRes.FitType.TITLE);
                            } else if (imgRes.getFitType() == WBImageRes.FitType.SCALE) {
                                imageRes.setFitType(WBImageRes.FitType.SCALE);
                            }

                            imageRes.getImageBitmap(LibSquareActivity.this, new WBImageRes.ImageLoadListener() {
                                @Override
                                public void onImageLoaded(Bitmap bitmap) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                        // A TITLE fit repeats the bitmap in both directions
                                        // through a tiling setter; any other fit sets it as a
                                        // single drawable.
                                        if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                            bitmapDrawable.setDither(true);
                                            editMode = 0;
                                            sizeView.setSquareBackgroundTitle(bitmapDrawable);
                                        } else {
                                            bitmapDrawable.setDither(true);
                                            editMode = 0;
                                            sizeView.setSquareBackground(bitmapDrawable);
                                        }
                                    }
                                }

                                @Override
                                public void onImageLoadFailed() {

                                }
                            });

                        } else if (res instanceof ColorBgRes) {
                            ColorBgRes colorBgRes = (ColorBgRes) res;
                            int color = colorBgRes.getColor();
                            // The label uses the signed colour value; for example, opaque white
                            // 0xFFFFFFFF gives "Color-1".
                            backUseName = "Color" + String.valueOf(color);
                            ColorDrawable drawable = new ColorDrawable(color);
                            // bgColor is stored alongside the drawable, as resetBackground also
                            // does.
                            sizeView.bgColor = color;
                            editMode = 0;
                            sizeView.setSquareBackground(drawable);
                        }
                    }
                }
            });

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(bgBar) < 0) {
                toolbarLayout.addView(bgBar, params);
                int height = DensityUtil.dip2px(this, 90);
                slideIn(bgBar, height);
            }
        }
    }

    /**
     * Slides the view up from height px below its place to its final position over animDuration
     * ms.
     */
    protected void slideIn(View view, int height) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
        anim.setDuration(animDuration);
        view.startAnimation(anim);
    }

    private void toggleCommonBar() {
        // The gradient panel opened from the common bar counts as part of it, so either one being
        // open makes this press close both.
        if (commonBar != null || gradientBar != null) {
            hideAllBars();
            commonBar = null;
            gradientBar = null;
        } else {
            hideAllBars();
            if (commonBar == null) {
                commonBar = new CommonBarView(this);
                commonBar.setOnCommonClickedListener(this);
            }
            barShown = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) commonBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(commonBar) < 0) {
                toolbarLayout.addView(commonBar, params);
                slideIn(commonBar, DensityUtil.dip2px(this, 70));
            }
            // The blur source starts as the photo itself, so the recycle paths elsewhere skip it
            // when it equals sourceBitmap.
            bgBlurBitmap = sourceBitmap;
            commonBar.setBlurImage(bgBlurBitmap);
            // The add-image button is hidden until the blur slider is shown.
            commonBar.setImgAddVisible(false);
        }
    }

    /**
     * Same toggle pattern as the frame bar, for the rotate, flip and zoom panel whose actions
     * arrive in onEditAction.
     */
    private void toggleSizeEdit() {
        if (sizeEditBar != null) {
            hideAllBars();
            sizeEditBar = null;

        } else {
            hideAllBars();
            if (sizeEditBar == null) {
                sizeEditBar = new SizeEditBarView(this);

                sizeEditBar.setOnSizeEditBarViewListener(this);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sizeEditBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(sizeEditBar) < 0) {
                toolbarLayout.addView(sizeEditBar, params);
                slideIn(sizeEditBar, DensityUtil.dip2px(this, 70));
            }
        }

    }

    /**
     * Flips colour picking from the image on or off and repaints so the view shows the new state.
     */
    private void toggleStraw() {
        strawEnabled = !strawEnabled;
        sizeView.setStrawable(strawEnabled);

        sizeView.invalidate();
    }

    protected void toggleEffectBar() {
        if (effectBar != null) {
            effectBar.dispose();
            hideAllBars();
            effectBar = null;
        } else {
            hideAllBars();
            if (effectBar == null) {
                effectBar = new EffectBarView(this);
                effectBar.setOnFilterBarViewListener(this);

            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(effectBar) < 0) {
                toolbarLayout.addView(effectBar, params);
                slideIn(effectBar, DensityUtil.dip2px(this, 70));
            }

        }

    }

    /**
     * Unlike the other tools, this one is not a toggle: it always closes the panels and opens the
     * text editor.
     */
    private void toggleLabel() {
        hideAllBars();
        this.showTextEditor();

        this.textManager.openEditor();

        if (bottomBar != null) {
            bottomBar.refresh();
        }

    }

    private void initTextSticker() {
        FrameLayout text_root = (FrameLayout) this.findViewById(R.id.text_root);
        textSticker = (ISShowTextStickerView) this.findViewById(R.id.show_text_view);
        // The manager draws its editor into text_root and its stickers into textSticker. Its show
        // and hide callbacks route to showTextEditor and hideTextEditor.
        textManager = new TextManager(text_root, textSticker, "CollagePro");
        StickerSupport.init(this);
        this.textManager.setEditorListener(new TextManager.EditorListener() {
            @Override
            public void onEditorShow() {
                showTextEditor();
            }

            @Override
            public void onEditorHide() {
                hideTextEditor();
            }
        });
        // Links the text sticker view and the square view's sticker canvas both ways, so each can
        // notify the other.
        this.textManager.getTextStickerView().setStickerCanvasView(this.sizeView.getStickerCanvasView());
        sizeView.getStickerCanvasView().setStickerCallBack(this.textManager.getTextStickerView());
    }

    /**
     * Only closes the open panel.
     */
    private void toggleMirror() {
        hideAllBars();
    }

    /**
     * Delegates to onStickerOpened, which is empty here.
     */
    private void toggleSticker() {
        onStickerOpened();
    }

    private void setSourceImage(Bitmap bitmap) {
        // A null or recycled crop result closes the screen, as a missing URI does in onCreate.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        sizeView.setPictureImageBitmap(bitmap);
        sizeView.setSizeScaleEnable(true);
        messageText.setVisibility(View.INVISIBLE);

        sourceBitmap = bitmap;
        final Bitmap cacheSource = bitmap;

        // The photo is written to the cache under "src_cache" on a background thread, and only if
        // it has not been recycled by the time the thread runs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!cacheSource.isRecycled()) {
                    BitmapSaver.saveToCache(LibSquareActivity.this, "src_cache", cacheSource);
                }
            }
        }.start();
        imageLoaded = true;
    }

    /**
     * Handles request code 1. It takes the returned URI, or else accepts a "data" bitmap only as
     * proof that an image came back, points imageUri at imagePath and recycles that bitmap.
     */
    private void handlePickResult(Intent data) {
        // 先对data做判断
        if (data == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
            return;
        }

        this.imageUri = data.getData();
        if (this.imageUri == null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap == null || imagePath == null) {
                Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                return;
            }
            this.imageUri = Uri.fromFile(new File(imagePath));
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        // Reached only when a URI was found. The next onResume then crops and loads the new image.
        this.imageLoaded = false;
    }

    /**
     * Receives the saved bitmap, or null when every render attempt failed; empty here.
     */
    public void onImageSaved(Bitmap newBmp) {

    }

    public void onExitRequested() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored apart from the 0x100 check at the end.
        if (resultCode == RESULT_OK) {
            sizeView.setStrawable(false);
            switch (requestCode) {
                case 3:
                    if(data == null){
                        return;
                    }
                    Uri bgUri = data.getData();
                    if (bgUri == null) {
                        if (data.getExtras() != null) {
                            // Without a direct URI, the helper tries to recover one from the
                            // intent. If that fails too, the "data" extras bitmap itself becomes
                            // the blur source, after the old source is recycled unless it is the
                            // photo.
                            bgUri = ImageUriHelper.getUriFromIntent(LibSquareActivity.this, data);
                            if (bgUri == null) {
                                Bundle bundle = data.getExtras();
                                if (bgBlurBitmap != sourceBitmap && bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
                                    bgBlurBitmap.recycle();
                                    bgBlurBitmap = null;
                                }
                                bgBlurBitmap = (Bitmap) bundle.get("data");
                                showBlurSeekBar();
                                return;
                            }
                        }
                    }

                    if (bgUri != null) {

                        // The old blur source is recycled before the new one loads, but never when
                        // it is the same object as sourceBitmap.
                        if (bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
                            if (sourceBitmap != null) {
                                if (bgBlurBitmap != sourceBitmap) {
                                    bgBlurBitmap.recycle();
                                    bgBlurBitmap = null;
                                }
                            }
                            if (sourceBitmap == null) {
                                bgBlurBitmap.recycle();
                                bgBlurBitmap = null;
                            }
                        }

                        // The background image is loaded at 400 px, the same size applyBlur scales
                        // to. The slider and the blur are shown only after the load succeeds.
                        final int size = 400;
                        ImageLoader.loadAsync(LibSquareActivity.this, bgUri, size, new ImageLoader.ImageLoadCallback() {

                            @Override
                            public void onLoadFailed() {
                                hideProgress();
                                Toast.makeText(LibSquareActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                bgBlurBitmap = bitmap;
                                showBlurSeekBar();
                                hideProgress();
                            }

                            @Override
                            public void onLoadStart() {
                                showProgress();
                            }
                        });

                    } else {
                        Toast.makeText(LibSquareActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    // Falls through to default, which only breaks.
                    handlePickResult(data);
                default:
                    break;
            }
        }
        if (resultCode == 0x100) {
            hasReturnedResult = true;
        }
    }

    @Override
    public void onFrameSelected(WBRes border) {
        // Progress stays visible until the view reports the border applied.
        showProgress();
        frameUseName = "Frame_" + border.getName();
        sizeView.setBorder(border, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                hideProgress();
            }
        });
    }

    /**
     * 背景的颜色选择
     */
    @Override
    public void onHueChanged(float progress) {
        // Hue changes from the colour panel are applied and the background redrawn.
        sizeView.setHueValue(progress);
        sizeView.refreshBackground();
    }


    /**
     * 选择背景渐变色
     */
    @Override
    public void onGradientSelected(WBRes bg) {
        // The callback's resource is cast to GradientBgRes. Unlike onBgSelected, this path redraws
        // the background afterwards and leaves the hue as it is.
        GradientBgRes gradientBgRes = (GradientBgRes) bg;
        GradientDrawable gradientDrawable = gradientBgRes.getGradientDrawable();
        sizeView.setSquareBackground(gradientDrawable);
        editMode = 0;
        sizeView.refreshBackground();
    }

    /**
     * Tags: 0 reset, 1 pick colour, 2 blur, 3 gradient panel, 4 shadow, 5 fit toggle, 6 mosaic.
     * Before the tag is handled, any blur or mosaic slider is removed.
     */
    @Override
    public void onCommonBarClicked(int tag) {
        if(blurSeekBar!=null){
            // effectApplied is true only if the blur slider was open at this click. So the first
            // blur click shows the slider, and a second blur click with the slider open opens the
            // gallery to replace the blur source.
            effectApplied = true;
            blurSeekBar.destroyDrawingCache();
            seekbarLayout.removeView(blurSeekBar);
            if(commonBar!=null){
                commonBar.setImgAddVisible(false);
            }
            blurSeekBar = null;
        }else{
            effectApplied = false;
        }
        if(mosaicSeekBar!=null){
            mosaicSeekBar.destroyDrawingCache();
            seekbarLayout.removeView(mosaicSeekBar);
            if(commonBar!=null){
                commonBar.setImgAddVisible(false);
            }
            mosaicSeekBar = null;
        }
        backUseName = "Common_" + String.valueOf(tag);
        if (tag == 0) {
            resetBackground();
        }

        if (tag == 1) {
            toggleStraw();
        } else if (tag == 2) {
            sizeView.setStrawable(false);

            // bgBlurBitmap is normally non-null here, because opening the common bar sets it to
            // the photo.
            if(bgBlurBitmap != null && effectApplied){
                pickImage();
            }
            else {
                showBlurSeekBar();
            }

        } else if (tag == 3) {
            sizeView.setStrawable(false);
            // The gradient panel replaces the common bar: hideAllBars drops the common bar, and
            // the bottom bar is kept in the COMMON state. It is added without the slide-in
            // animation.
            if (gradientBar != null) {
                hideAllBars();
                gradientBar = null;
                return;
            }
            hideAllBars();

            if (gradientBar == null) {
                gradientBar = new GradientBarView(this, null);
                gradientBar.setOnGradientBgChangedListener(this);
            }

            barShown = true;
            bottomBar.setBarState(bottomBar.barState = LibSquareBottomBar.BottomBarState.COMMON);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gradientBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;

            if (toolbarLayout.indexOfChild(gradientBar) < 0) {
                toolbarLayout.addView(gradientBar, params);
            }

        } else if (tag == 4) {
            sizeView.setStrawable(false);
            // Cleared so a mosaic still being built does not set its intensity after the shadow
            // has been changed.
            pendingMosaic = false;
            if (!shadowOn) {
                sizeView.setShadow(15);
                shadowOn = true;
            } else {
                sizeView.setShadow(0);
                shadowOn = false;
            }

            if (commonBar != null) commonBar.setShadowSelected(shadowOn);
        } else if (tag == 5) {
            sizeView.setStrawable(false);
            sizeView.switchDisplayType();
            // The fit button shows as selected whenever the view is not in FIT_TO_SCREEN mode
            // after the switch.
            if(sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (commonBar != null) commonBar.setFitSelected(false);
            }
            else{
                if (commonBar != null) commonBar.setFitSelected(true);
            }
        } else if (tag == 6) {
            // A first mosaic is built at progress 2. showMosaicSeekBar then builds one again at
            // the saved progress, and the last known intensity is applied. The shadow is switched
            // off because mosaic and shadow are not kept together here.
            applyMosaic(2, sourceBitmap, true, false);
            sizeView.setStrawable(false);
            showMosaicSeekBar();
            sizeView.setMosaicIntensity(mosaicIntensity);
            sizeView.setShadow(0);
            shadowOn = false;
            if (commonBar != null) commonBar.setShadowSelected(false);
        }

    }

    @Override
    public void onCommonBarCancel() {
        // hideAllBars nulls both common and gradient bars, so the toggle that follows always takes
        // its open branch. Cancelling from the gradient panel therefore returns to a fresh common
        // bar.
        hideAllBars();
        sizeView.setStrawable(false);
        toggleCommonBar();
    }

    private void showMosaicSeekBar(){
        if(mosaicSeekBar == null){
            mosaicSeekBar = new SeekBar(this);
            // Range 0..10. Values 0 and 1 give the same mosaic as 2 because applyMosaic clamps
            // them. The mosaic is rebuilt only when the thumb is released.
            mosaicSeekBar.setMax(10);
            mosaicSeekBar.setProgress(mosaicProgress);

            mosaicSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));

            mosaicSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            mosaicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    mosaicProgress = arg0.getProgress();

                    applyMosaic(mosaicProgress, sourceBitmap, true, false);
                    editMode = 2;
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

                }
            });
        }

        ViewGroup.LayoutParams layoutParams = mosaicSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekbarLayout.indexOfChild(mosaicSeekBar) < 0) {
            seekbarLayout.addView(mosaicSeekBar, layoutParams);
        }
        // Every call rebuilds the mosaic at the saved progress, even when the slider was already
        // showing.
        applyMosaic(mosaicProgress, sourceBitmap, true, false);
        editMode = 2;
    }



    /**
     * Shows the blur slider and applies the saved blur at once; the common bar's preview is
     * updated from the current blur source.
     */
    private void showBlurSeekBar(){
        if (bgBlurBitmap != null && commonBar != null) {
            commonBar.setBlurImage(bgBlurBitmap);
        }
        if(blurSeekBar == null){
            blurSeekBar = new SeekBar(this);
            // Range 0..100. Releasing at 40 gives 0.4, which applyBlur turns into radius 22.
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);

            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));

            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    blurProgress = arg0.getProgress();
                    float progress = arg0.getProgress() / 100f;
                    applyBlur(progress);
                    editMode = 1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    float progress = arg0.getProgress() / 100f;
                    // While dragging, only a value of 0 is applied straight away, showing the
                    // unblurred image; other values wait for the release.
                    if (progress == 0) {
                        applyBlur(progress);
                    }
                    editMode = 1;
                }
            });
        }

        ViewGroup.LayoutParams layoutParams = blurSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekbarLayout.indexOfChild(blurSeekBar) < 0) {
            seekbarLayout.addView(blurSeekBar, layoutParams);
            // The add-image button appears only when the slider is first attached.
            if(commonBar!=null) {
                commonBar.setImgAddVisible(true);
            }
        }
        applyBlur(blurProgress/100f);
        editMode = 1;
    }

    private void applyBlur(float progress) {
        sizeView.setStrawable(false);
        Bitmap blurBitmap = null;
        // Falls back to the photo when no usable blur source is set.
        if (bgBlurBitmap == null || bgBlurBitmap.isRecycled()) {
            bgBlurBitmap = sourceBitmap;
        }
        final int size = 400;
        // The source is scaled to 400 × 400 before blurring, with one retry at 200 × 200 when
        // scaling yields nothing.
        blurBitmap = BitmapScaler.scale(bgBlurBitmap, size, size);
        if(blurBitmap == null || blurBitmap.isRecycled()) {
            if(bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
                int width = bgBlurBitmap.getWidth();
                int height = bgBlurBitmap.getHeight();
                final String message = String.valueOf(width) + "_" + String.valueOf(height);
                new HashMap<String, String>().put("Blur_Crop_bgBlurBitmap_IsNull", message);
            }
            try {
                blurBitmap = BitmapScaler.scale(bgBlurBitmap, size/2, size/2);
                if(blurBitmap == null || blurBitmap.isRecycled()) {
                    if(bgBlurBitmap != null) {
                        int width = bgBlurBitmap.getWidth();
                        int height = bgBlurBitmap.getHeight();
                        final String message = String.valueOf(width) + "_" + String.valueOf(height);
                        new HashMap<String, String>().put("Blur_Crop_bgBlurBitmap_IsNull", message);
                    }
                }
            } catch (Exception e) {

            }
        }
        Log.i("blur", "BlurStart");
        // Progress 0 skips the blur, so the background becomes the scaled, unblurred source.
        if(progress != 0) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                // The radius is linear in progress and runs 0..55; for example, 0.2 gives 11. Any
                // exception or error from the filter leaves the unblurred scaled bitmap in place.
                int progressRadius = (int) (progress * 55);
                try {
                    blurBitmap = FastBlurFilter.blur(blurBitmap, progressRadius, true);
                } catch (Exception e) {
                    final String message = e.toString();
                    new HashMap<String, String>().put("Blur_Crop_blurBitmap_Error", message);
                } catch (Throwable th) {
                    final String message = th.toString();
                    new HashMap<String, String>().put("Blur_Crop_blurBitmap_Error", message);
                }
            } else{
                if(bgBlurBitmap != null) {
                    int width = bgBlurBitmap.getWidth();
                    int height = bgBlurBitmap.getHeight();
                    final String message = String.valueOf(width) + "_" + String.valueOf(height);
                    new HashMap<String, String>().put("Blur_Crop_blurBitmap_IsNull", message);
                }
            }
        }
        Log.i("blur", "BlurEnd");

        // The background changes only when a usable bitmap came out; otherwise the old background
        // stays.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
            drawable.setDither(true);
            sizeView.setSquareBackground(drawable);
        }
    }

    @Override
    public void onEditAction(int tag) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            String mapString = "Edit_" + String.valueOf(tag);
            map.put(mapString, mapString);
        } catch (Exception ex) {

        }

        // Tags: 3 and 4 rotate by +90 and −90, 5 and 6 flip, 7 resets the view, and 1 and 2 zoom
        // in and out.
        switch (tag) {
            // 顺时针旋转

            case 3:
                sizeView.setSizeRotation(90);
                break;

            // 逆时针旋转

            case 4:
                sizeView.setSizeRotation(-90);
                break;
            // 水平翻转

            case 5:
                sizeView.setSizeReversal(180);
                break;
            // 垂直翻转

            case 6:
                sizeView.setSizeReversal(0);
                break;
            // 重置
            case 7:
                sizeView.setOrignial();
                break;
            // 放大
            case 1:
                // Zooming in multiplies by 1.1 while at or above 1. Below 1 it divides by 0.9 and
                // only while under 0.95, so one step undoes a zoom-out: 1 → 0.9 → about 1.0.
                if (zoomScale >= 1)
                {
                    sizeView.zoom(0.10f + 1);
                    zoomScale *= 0.10f + 1;
                } else {
                    if (zoomScale < 0.95f) {
                        sizeView.zoom(1 / (1 - 0.10f));
                        zoomScale = zoomScale * 1 / (1 - 0.10f);

                    }

                }

                break;
            // 缩小
            case 2:
                // The mirror of zoom in: multiplying by 0.9 at or below 1, otherwise dividing by
                // 1.1 only while above 1.05, so 1.1 steps back to about 1.0.
                if (zoomScale <= 1) {
                    sizeView.zoom(1 - 0.10f);
                    zoomScale *= 1 - 0.10f;

                } else {

                    if (zoomScale > 1.05f) {
                        sizeView.zoom(1 / (1 + 0.10f));
                        zoomScale = zoomScale * 1 / (1 + 0.10f);

                    }

                }

                break;

        }

    }


    @Override
    public void onTopBarAction(int tag) {
        sizeView.setStrawable(false);
        // Tag 2 asks to exit and tag 3 saves; colour picking is switched off first for any tag.
        if (tag == 2) {
            onExitRequested();
        } else if (tag == 3) {
            saveResult();
        }
    }


    /**
     * Maps bottom-bar ids to tools and logs each press. barShown is set to true after any id,
     * including ids with no case.
     */
    protected void onBottomBarItem(int id) {

        switch (id) {
            case 2:
                sizeView.setStrawable(false);

                reportBottomBarClick("edit");

                this.toggleSizeEdit();
                break;
            case 17:
                sizeView.setStrawable(false);

                reportBottomBarClick("frame");

                toggleFrameBar();
                break;
            case 5:
                sizeView.setStrawable(false);
                reportBottomBarClick("colorpicker");
                toggleBgBar();
                break;
            case 20:
                sizeView.setStrawable(false);
                reportBottomBarClick("sticker");
                this.toggleSticker();
                break;
            case 4:
                sizeView.setStrawable(false);
                reportBottomBarClick("effect");
                toggleEffectBar();
                break;
            case 21:
                sizeView.setStrawable(false);
                reportBottomBarClick("mirror");
                toggleMirror();
                break;
            case 18:
                reportBottomBarClick("label");
                sizeView.setStrawable(false);
                toggleLabel();
                break;
            case 19:
                sizeView.setStrawable(false);
                reportBottomBarClick("common");
                toggleCommonBar();
                break;
            // Falls through to default, which only breaks.
            case 8:
                reportBottomBarClick("colorstraw");
                toggleStraw();
            default:
                break;
        }
        barShown = true;
    }
    /**
     * Logs a "square" analytics event whose "bottom" key names the pressed tool.
     */
    protected void reportBottomBarClick(String bottomName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bottom", bottomName);
        Analytics.logEvent("square", map);
    }

    @Override
    public void onColorPicked(int color) {

        // Sets a plain colour background without updating bgColor or editMode, unlike the
        // background bar's colour path.
        ColorDrawable drawable = new ColorDrawable(color);
        sizeView.setSquareBackground(drawable);
    }

    @Override
    public void onBgSelected(WBRes bg) {

        // Hue is reset to 0 so the gradient shows untinted.
        sizeView.setHueValue(0.0f);
        GradientBgRes gradientBgRes = (GradientBgRes) bg;
        GradientDrawable gradientDrawable = gradientBgRes.getGradientDrawable();
        editMode = 0;
        sizeView.setSquareBackground(gradientDrawable);
    }

    /**
     * Builds a mosaic background from bitmap. The cell size is mosaicProgress clamped to at least
     * 2. isPending decides whether the finished mosaic also sets the view's intensity, and
     * isSeekbar selects the two-argument intensity call.
     */
    public void applyMosaic(int mosaicProgress, Bitmap bitmap, boolean isPending, boolean isSeekbar) {
        pendingMosaic = isPending;
        int mosaic = mosaicProgress;
        if (mosaic < 2) mosaic = 2;
        int size = 400; //默认Mosaic 图片大小 400
        // The source is scaled to the smallest multiple of the cell size that is greater than 400,
        // so the cells tile evenly. Examples: cell 2 gives 402, cell 7 gives 7 + 400 − 1 = 406.
        size = mosaic + size - size % mosaic; //根据Mosaic算出大于400且是mosaic整数倍的图片大小
        Bitmap blurBitmap = BitmapScaler.scale(bitmap, size, size);

        if (blurBitmap == null || blurBitmap.isRecycled()) {
            try {
                //当得出的blurBitmap为空（被回收）时，改用200的大小再试一次
                int remainder = 200 % mosaic;
                // The fallback uses 200 × 200. If that also yields nothing, the method returns
                // without a mosaic.
                blurBitmap = BitmapScaler.scale(bitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception ex) {

            }
        }
        SquareMaker.makeMosaic(blurBitmap, mosaic, new SquareMaker.SquareMakerCallback() {
            @Override
            public void onMosaicFailed(String str) {

            }

            @Override
            public void onMosaicFinished(Bitmap mosaicBitmap) {

                if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), mosaicBitmap);
                    drawable.setDither(true);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int maxWH = -1;
                    if (width > height) {
                        maxWH = width;
                    } else {
                        maxWH = height;
                    }
                    // The intensity is the longest side of the source divided by 9; for example, a
                    // 1080 × 720 photo gives 120. It is stored for the common bar's mosaic tag.
                    final int mosaic = maxWH / 9;
                    mosaicIntensity = mosaic;

                    sizeView.setSquareBackground(drawable);
                    // pendingMosaic is read when the callback runs, not when the mosaic was
                    // requested, so a shadow toggle in between suppresses the intensity change.
                    if (pendingMosaic) {
                        if (!isSeekbar) {
                            sizeView.setMosaicIntensity(mosaic);
                        }
                        else{
                            sizeView.setMosaicIntensity(mosaic, true);
                        }
                    }


                }
            }
        }, true);
    }

    @Override
    public void onFilterSelected(WBRes resource, String filterName, int pos, int curPos) {
        // Progress stays visible until the view reports the filter applied.
        showProgress();
        filterUseName = "Filter_" + resource.getName();
        sizeView.setFilter(resource, new OnFilterFinishedListener() {

            @Override
            public void postFinished() {
                hideProgress();
            }
        });

    }

    public void onStickerOpened() {
    }

    /**
     * The default has no ad, so the ad setup in onCreate is skipped.
     */
    protected EADEnum getAdType() {
        return EADEnum.NOAD;
    }



    public enum EADEnum {TOP, BOTTOM, NOAD}

    /**
     * Receives the banner container when the ad type is TOP; empty here.
     */
    protected void loadAd(ViewGroup container) {

    }

    /**
     * Registered on the square view in findViews; its click handler does nothing.
     */
    protected class SizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

}
