/*
 * Runs the free-layout collage editor: it reads image URIs from the launching intent, loads them
 * in the background at a crop size chosen from device memory and image count, and hands the
 * bitmaps to a FreeView canvas sized to fit between the top and bottom bars. Bottom-bar taps open
 * tool panels (background, frame, sticker, common tools) or add a text, and each opening first
 * goes through closeAllBars, the shared reset that empties the panel containers and clears the
 * bottom-bar highlight. Saving renders the canvas, writes it as a JPEG and opens the share screen
 * only once both the file is written and the banner ad flow has finished; the saving,
 * saveRequested and saveDone flags coordinate this, and onResume clears them. The hardware back
 * key closes an open panel or else shows an exit dialog, and onDestroy recycles the source and
 * rendered bitmaps.
 */
package com.miribex.stylephotocollage.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import base.app.bitmap.load.AsyncBitmapLoader;
import base.app.online.OnlineSwitch;

import com.miribex.collage.activity.VariantFlag;
import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.libsquare.ConstRelativeLayout;
import com.miribex.libsquare.res.bg.BgImageRes;
import com.miribex.libsquare.res.gradient.GradientRes;
import com.miribex.stylephotocollage.Application.AppAdStatus;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.levelpart.int_ad.AdPlacement;
import com.miribex.stylephotocollage.levelpart.int_ad.AdTracker;
import com.miribex.stylephotocollage.manager.resource.collage.ComposeManager_Free;
import com.miribex.stylephotocollage.view.BannerAdView;
import com.miribex.stylephotocollage.view.FreeView;
import com.miribex.stylephotocollage.widget.BackKeyHandler;
import bgmanager.BgResManager;
import com.miribex.stylephotocollage.widget.bg.ViewbgBar;
import com.miribex.stylephotocollage.widget.collage.TemplateTopBar;
import com.miribex.stylephotocollage.widget.collage.ViewShadowBar;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateBg;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateFilter;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateFrame;
import com.miribex.stylephotocollage.widget.free.ViewFreeBottomBar;
import com.miribex.stylephotocollage.widget.free.ViewFreeCommonBar;
import com.miribex.stylephotocollage.widget.free.ViewFreePhotoEditorBar;
import com.miribex.stylephotocollage.widget.material.LibMaterialsActivity;
import com.miribex.stylephotocollage.widget.sticker_online.GroupOrderHelper;
import com.miribex.stylephotocollage.widget.sticker_online.StickerRes;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.TextViewInitializer;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import com.miribex.stylephotocollage.onlinestore.OnlineBgStoreActivity;
import org.obvivex.lib.resource.ColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.scale.BitmapScaler;
import org.obvivex.lib.screen.ScreenInfoUtil;
import org.obvivex.lib.widget.colorgradient.ColorGradientDialogView;

/**
 * Implements three listener interfaces so the common tool bar, the async bitmap loader and the
 * FreeView can call back into this activity directly.
 */
public class FreeCollageActivity extends FragmentActivityTemplate implements ViewFreeCommonBar.OnCommonClickedListener, AsyncBitmapLoader.OnBitmapsLoadedListener, FreeView.OnFreeViewListener {

    /**
     * Hosts the frame bar, common bar and photo editor bar; closeAllBars empties it wholesale, so
     * anything added here disappears when another panel opens.
     */
    private RelativeLayout containerLayout;
    /**
     * Holds the blur slider; emptied both by onCommonClicked before each tool runs and by
     * closeAllBars.
     */
    private FrameLayout sliderContainer;
    /**
     * Holds only the background bar, so the background panel is laid out apart from the other
     * panels.
     */
    private FrameLayout bgContainer;
    /**
     * Source images from the loader: null until onBitmapsLoaded, recycled and cleared in
     * onDestroy; the first one also feeds the blurred background.
     */
    private List<Bitmap> bitmaps;
    /**
     * Pixel size of the canvas together with canvasHeight; recomputed by initViews and
     * setCanvasScale and passed to every layoutImages call.
     */
    private int canvasWidth;
    private FreeView freeView;
    /**
     * Non-null only while the blur slider is shown in sliderContainer.
     */
    private SeekBar seekBar;
    private ViewShadowBar shadowBar;
    private AdView adView;
    private View backView;
    private ViewFreeBottomBar bottomBar;
    private TemplateTopBar topBar;
    private ViewTemplateBg templateBgBar;
    private ViewbgBar bgBar;
    private ViewTemplateFrame frameBar;
    private ViewTemplateFilter filterBar;
    private ViewFreeCommonBar commonBar;
    private ViewFreePhotoEditorBar photoEditorBar;
    private InstaTextView textView;
    /**
     * When true, onResume reopens the matching panel once and clears the flag; onStoreVisited sets
     * the background flag before leaving for the store so the background panel is back on return.
     */
    private boolean pendingStickerBar;
    private boolean pendingBackgroundBar;
    /**
     * Unlike the other panels it is attached to rootLayout, so closeAllBars has to remove it from
     * there explicitly.
     */
    private ViewStickerBarView stickerBar;
    private FrameLayout dialogContainer;
    /**
     * The exit dialog last shown; showSaveDialog builds a new one around the same saveDialogView
     * each time.
     */
    private Dialog dialog;
    private View saveDialogView;
    private ViewGroup rootGroup;

    /**
     * Gets the back key after the text view and before panel handling; closeAllBars resets it to
     * null.
     */
    BackKeyHandler backHandler;
    /**
     * Parsed from the "uris" intent extra; passed both to the loader and, along with the loaded
     * bitmaps, to the FreeView.
     */
    List<Uri> uriList;
    int canvasHeight = 0;

    /**
     * Shows the progress dialog when a long operation starts; onProcessEnd hides it again.
     */
    @Override
    public void onProcessStart() {
        showProcessDialog();
    }

    /**
     * Default passed as the first argument of getMaxImageSize in onCreate.
     */
    int maxSize = 960;

    /**
     * True while a tool panel is open; onKeyDown uses it to choose between closing panels and
     * showing the exit dialog.
     */
    boolean barOpen = false;
    /**
     * The rendered collage during a save; recycled once the file is written or the write fails,
     * and before the next save renders.
     */
    Bitmap resultBitmap = null;
    /**
     * Last frame chosen in the frame bar; reapplied in onResume and after every canvas resize so
     * the border follows the current canvas.
     */
    FrameBorderRes frameRes = null;

    /**
     * Removes and disposes the photo editor bar and does nothing when none is open, so onDestroy
     * and the editor's own close callback can both call it.
     */
    @Override
    public void closePhotoEditorBar() {
        if (photoEditorBar != null) {
            containerLayout.removeView(photoEditorBar);
            photoEditorBar.dispose();
            photoEditorBar = null;
        }
    }

    /**
     * Moves the view with id v_save_ad_line to clear an open panel: its bottom margin is the panel
     * height plus 100 dp or 50 dp, depending on ActivityHelper.useLargeBottomMargin, converted to
     * pixels. For example margin 70 gives 170 dp or 120 dp; closeAllBars passes 0, leaving only
     * the base offset.
     */
    protected void setBottomMargin(int margin) {
        View line = findViewById(R.id.v_save_ad_line);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        if (ActivityHelper.useLargeBottomMargin(this)) {
            if (layoutParams != null) {
                layoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, margin + 100);
            }
        } else {
            if (layoutParams != null) {
                layoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, margin + 50);
            }
        }
        line.setLayoutParams(layoutParams);
    }

    /**
     * Counterpart of onProcessStart; hides the progress dialog.
     */
    @Override
    public void onProcessEnd() {
        dismissProcessDialog();
    }

    /**
     * Top-level layout; the sticker bar is added here, and when it is a ConstRelativeLayout the
     * sticker bar can ask it to clean its layout state.
     */
    RelativeLayout rootLayout;

    /**
     * Binds views and listeners, then sizes the canvas from the screen; it must run before
     * anything uses freeView, canvasWidth or canvasHeight.
     */
    private void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.rl_free_root);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_free_container);
        sliderContainer = (FrameLayout) findViewById(R.id.fl_free_tools);
        bgContainer = (FrameLayout) findViewById(R.id.fl_free_bg);
        rootGroup = (ViewGroup) findViewById(R.id.fl_root);
        bottomBar = (ViewFreeBottomBar) findViewById(R.id.vFreeBottomBar);


        // Each bottom item toggles its own panel (the label item adds a text instead) and logs the
        // click under a short name.
        bottomBar.setOnFreeBottomBarItemClickListener(new ViewFreeBottomBar.OnFreeBottomItemClickListener() {
            @Override
            public void onItemClick(ViewFreeBottomBar.FreeBottomItem freeBottomItem) {
                if (freeBottomItem == ViewFreeBottomBar.FreeBottomItem.Background) {
                    toggleBackgroundBar();
                    logBottomClick("bg");

                } else if (freeBottomItem == ViewFreeBottomBar.FreeBottomItem.label) {
                    toggleTextBar();
                    logBottomClick("label");
                } else if (freeBottomItem == ViewFreeBottomBar.FreeBottomItem.Frame) {
                    logBottomClick("frame");
                    toggleFrameBar();
                } else if (freeBottomItem == ViewFreeBottomBar.FreeBottomItem.Sticker) {
                    logBottomClick("sticker");
                    toggleStickerBar();
                } else if (freeBottomItem == ViewFreeBottomBar.FreeBottomItem.Common) {
                    logBottomClick("common");
                    toggleCommonBar();
                }
            }
        });
        topBar = (TemplateTopBar) findViewById(R.id.tb_free_top);
        // Only the share button is handled; it starts the save flow.
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarClick(TemplateTopBar.TemplateTopBarType type) {
                if (type == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                    saveImage();
                }
            }
        });

        backView = findViewById(R.id.photo_gridActivity_backView);
        // The on-screen back button goes straight to the exit dialog, while the hardware back key
        // first closes an open panel (see onKeyDown).
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackAction();
            }
        });
        freeView = (FreeView) findViewById(R.id.free_view);
        // Lets the FreeView call showPhotoEditor and the process callbacks on this activity.
        freeView.setViewFreePhotoEditorBarOnClickListener(this);
        // Vertical room for the canvas is the screen height minus 240 dp. The canvas takes full
        // screen width with height width × scale when that fits, otherwise full maxHeight with
        // width maxHeight / scale, both rounded by adding 0.5. Example: 1080 px wide and maxHeight
        // 1120 px gives 1080×1080 at scale 1; at 4/3 the height would be 1440, too tall, so it
        // becomes 840×1120.
        maxHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 240);
        screenWidth = ScreenInfoUtil.screenWidth(this);
        if (maxHeight > (int) (screenWidth * scale + 0.5f)) {
            // The params are edited in place with no setLayoutParams call, unlike setCanvasScale;
            // this runs during onCreate, before the first layout pass reads them.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            flp.width = screenWidth;
            flp.height = (int) (screenWidth * scale + 0.5f);
            canvasWidth = flp.width;
            canvasHeight = flp.height;

        } else {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            flp.width = (int) (maxHeight / scale + 0.5f);
            flp.height = maxHeight;
            canvasWidth = (int) (maxHeight / scale + 0.5f);
            canvasHeight = maxHeight;

        }

        // Starts the canvas on the first resource of a fresh BgResManager until the user picks a
        // background.
        BgResManager defaultBgHelper = new BgResManager(this, 0, null);
        freeView.setBackground(3, defaultBgHelper.getRes(0));
    }

    int maxHeight;
    int screenWidth;


    /**
     * Opens the share screen with the saved image's URI as a string and "free" as the source tag;
     * without a saved URI it does nothing.
     */
    private void openShareActivity() {
        if (savedUri != null) {
            Intent shareIntent = new Intent(this, ShareActivity.class);
            shareIntent.putExtra("uri", savedUri.toString());
            shareIntent.putExtra("share_from", "free");
            startActivity(shareIntent);
        }
    }

    /**
     * Content URI of the last written image; reset at the start of each save and set by
     * onSaveDone.
     */
    Uri savedUri;

    /**
     * The views must exist before the crop size is given to freeView and the load starts, because
     * onBitmapsLoaded writes the results into freeView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_collage);
        Window myWindow = this.getWindow();
        myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Each string in the "uris" extra becomes one Uri, in the same order.
        List<String> uris = getIntent().getStringArrayListExtra("uris");

        uriList = new ArrayList<Uri>();
        for (int i = 0; i < uris.size(); i++) {
            uriList.add(Uri.parse(uris.get(i)));
        }

        initViews();

        // Example: three images on a device with memory class 128 give 1280; the FreeView and the
        // loader get the same size.
        int cropSize = getMaxImageSize(maxSize, uriList.size());
        freeView.setCropSize(cropSize);
        AsyncBitmapLoader.loadBitmaps(this, uriList, cropSize, this);


        // The text overlay draws on the canvas returned by getSfcView_faces, and the FreeView
        // keeps a reference to the text view, so texts and stickers share one surface.
        textView = (InstaTextView) this.findViewById(R.id.innovationTextView);
        TextViewInitializer.init(this);
        textView.getShowTextView().setStickerCanvasView(freeView.getSfcView_faces());
        freeView.setShowTextView(textView.getShowTextView());
        initSaveDialog();
        saveManager = new BannerAdView(this);


        // The key of the "free" analytics event depends on VariantFlag.enabled ("free1" or
        // "free"), and the top bar receives the same flag.
        if (VariantFlag.enabled) {
            Map<String, String> event1 = new HashMap<String, String>();
            event1.put("free1", "show");
            FlurryAgent.logEvent("free", event1);
        } else {
            Map<String, String> event1 = new HashMap<String, String>();
            event1.put("free", "show");
            FlurryAgent.logEvent("free", event1);
        }
        FirebaseAnalytics.getInstance(FreeCollageActivity.this).logEvent("scrapbook_show", null);
        if (topBar != null) {
            topBar.setVariant(VariantFlag.enabled);
        }
        AdTracker.track(AdPlacement.enterPlacement(), "enter");

    }

    /**
     * Closes the editor bar and releases the FreeView's own content, then recycles the rendered
     * result and source bitmaps, clears the application's shared bitmap, tears down panels and
     * destroys the ad view before the superclass call.
     */
    @Override
    protected void onDestroy() {
        closePhotoEditorBar();
        if (freeView != null) {
            freeView.release();
            freeView.releaseStickers();
            freeView.releaseBitmaps();
        }
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        // Only non-null bitmaps not yet recycled are recycled; the list is then emptied and
        // dropped so no later code reuses recycled images.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }

            bitmaps.clear();
            bitmaps = null;
        }
        StylePhotoCollageApplication.setSharedBitmap((Bitmap) null);
        closeAllBars();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the exit dialog's view once for showSaveDialog to reuse. The remote switch
     * "back_adshow" decides whether the application preloads an ad; any error while inflating or
     * wiring is swallowed, leaving saveDialogView unset.
     */
    private void initSaveDialog() {
        adShown = OnlineSwitch.isOn("back_adshow");
        StylePhotoCollageApplication app = (StylePhotoCollageApplication) getApplication();
        if (app != null) {
            if (adShown)
                app.preloadAd();
        }
        try {
            saveDialogView = View.inflate(this, R.layout.dialog_save, null);
            dialogContainer = (FrameLayout) saveDialogView.findViewById(R.id.fl_save_ad);

            // Cancel leaves the editor: it logs the back events, finishes the activity unless it
            // is already finishing, then dismisses the dialog.
            saveDialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AdTracker.track(AdPlacement.backPlacement(), "back");
                    FirebaseAnalytics.getInstance(FreeCollageActivity.this).logEvent("scrapbook_back", null);
                    if (!FreeCollageActivity.this.isFinishing()) {
                        FreeCollageActivity.this.finish();
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;

                }
            });
            // OK only dismisses the dialog, so the user stays in the editor.
            saveDialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            // The ad slot inside the dialog stays hidden.
            dialogContainer.setVisibility(View.GONE);
        } catch (Throwable tr) {

        }
    }

    /**
     * Analytics names of the chosen frame and template, each prefixed; empty until a choice is
     * made.
     */
    private String frameUse = "";
    private String templateUse = "";

    /**
     * Runs one save at a time: the saving flag blocks further taps until the write fails or
     * onResume clears it. Rendering, the JPEG write and the banner ad run side by side; the share
     * screen opens only when saveRequested (ad closed, or no ad manager) and savedUri (file
     * written) are both set, and saveDone lets whichever callback comes second open it, at most
     * once.
     */
    private void saveImage() {
        if (saving) {
            return;
        }
        saving = true;
        // Clearing these before starting keeps an earlier save's results from opening the share
        // screen for this one.
        savedUri = null;
        saveRequested = false;
        saveDone = false;
        closeAllBars();
        if (frameUse != null && frameUse != "") {
            Map<String, String> event1 = new HashMap<String, String>();
            event1.put("FrameUse", frameUse);
        }

        if (templateUse != null && templateUse != "") {
            Map<String, String> event1 = new HashMap<String, String>();
            event1.put("TemplateUse", templateUse);
        }

        // 推荐尺寸
        int size = ActivityHelper.getSaveSize(this);

        // A rendered bitmap left from a previous save is recycled before a new one is created.
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();

            }
            resultBitmap = null;
        }

        // The rendered bitmap arrives through this callback, which writes it as JPEG into the
        // app's pictures directory.
        freeView.saveBitmap(size, new FreeView.OnBitmapCreatedListener() {
            @Override
            public void onBitmapCreated(Bitmap result) {
                resultBitmap = result;
                BitmapSaver.save(FreeCollageActivity.this, result, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
                    // A failed write recycles the render, clears saving so another save can start
                    // and hides the progress dialog; the share screen does not open.
                    @Override
                    public void onSaveFailed(Exception e) {
                        //失败
                        if (resultBitmap != null) {
                            if (!resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                            }
                        }
                        resultBitmap = null;
                        saving = false;
                        dismissProcessDialog();
                    }

                    // A null uri leaves savedUri unset, so neither this callback nor onAdClosed
                    // will open the share screen for this save.
                    @Override
                    public void onSaveDone(String filePath, Uri uri) {
                        if (uri != null) {
                            savedUri = uri;
                        }
                        if (resultBitmap != null) {
                            if (!resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                        }
                        resultBitmap = null;

                        // This branch covers the ad flow finishing before the file was written, or
                        // having no ad manager at all.
                        if (saveRequested && !saveDone && savedUri != null) {
                            saveDone = true;
                            openShareActivity();
                            if (AppAdStatus.shouldShowAd(FreeCollageActivity.this)) {
                                AdTracker.track(AdPlacement.savePlacement(), "save");
                            }
                            FirebaseAnalytics.getInstance(FreeCollageActivity.this).logEvent("scrapbook_save", null);
                        }
                    }
                });

                // Same event key rule as in onCreate, logged with the value "save".
                if (VariantFlag.enabled) {
                    Map<String, String> event1 = new HashMap<String, String>();
                    event1.put("free1", "save");
                    FlurryAgent.logEvent("free", event1);
                } else {
                    Map<String, String> event1 = new HashMap<String, String>();
                    event1.put("free", "save");
                    FlurryAgent.logEvent("free", event1);
                }
            }
        });
        // With a banner manager the share screen waits for onAdClosed; without one, the save
        // counts as requested at once and onSaveDone alone opens it.
        if (saveManager != null) {
            saveManager.show(new BannerAdView.BannerAdListener() {
                @Override
                public void cancel() {

                }

                @Override
                public void onAdClosed(boolean b) {
                    // This branch covers the file being written before the ad closed; any
                    // exception here is swallowed.
                    try {
                        saveRequested = true;
                        if (!saveDone && savedUri != null) {
                            saveDone = true;
                            openShareActivity();
                            if (AppAdStatus.shouldShowAd(FreeCollageActivity.this)) {
                                AdTracker.track(AdPlacement.savePlacement(), "save");
                            }
                            FirebaseAnalytics.getInstance(FreeCollageActivity.this).logEvent("scrapbook_save", null);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            saveRequested = true;
        }

    }

    /**
     * Banner ad shown while saving; created in onCreate and reloaded on each onResume.
     */
    BannerAdView saveManager = null;

    /**
     * Replaces any background image, gradient or blur with plain white.
     */
    private void setBackgroundWhite() {
        freeView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Value of the "back_adshow" switch read in initSaveDialog.
     */
    boolean adShown = false;

    /**
     * The back key goes first to the text view, then to backHandler; if neither takes it, an open
     * panel is closed, otherwise the exit dialog appears. Every path returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textView != null) {
                if (textView.handleBack()) {
                    return false;
                }
            }
            if (backHandler != null && backHandler.onKeyDown(keyCode, event)) {
                return false;
            }
            if (barOpen) {
                closeAllBars();
            } else {
                onBackAction();
            }
        }
        return false;
    }

    /**
     * Set while a save is in progress; cleared on write failure and in onResume.
     */
    boolean saving = false;

    /**
     * Both back paths end here once no panel needs closing.
     */
    private void onBackAction() {
        showSaveDialog();
    }

    /* #region Save Dialog */
    AlertDialog dialog1;

    /**
     * The same saveDialogView is reused for each new AlertDialog, so it is first detached from the
     * parent the previous dialog gave it; a view can belong to only one parent, and removeAllViews
     * clears every child of that parent.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup parent = (ViewGroup) saveDialogView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        builder.setView(saveDialogView);
        dialog = builder.create();
        dialog.show();

    }

    /* #endregion */
    protected void showGradientDialog() {
        // The dialog is built once with the default start and end colors; later calls only reset
        // the picker. OK applies the chosen gradient to the canvas, and Cancel leaves the canvas
        // unchanged.
        if (dialog1 == null) {
            gradientView = new ColorGradientDialogView(this, new int[]{getResources().getColor(R.color.gradient_default_start),
                    getResources().getColor(R.color.gradient_default_end)});
            dialog1 = new AlertDialog.Builder(this).setTitle(null)
                    .setView(gradientView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            freeView.setViewGradientBackground(gradientView.getGradientDrawable());
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
        } else {
            gradientView.reset();
        }
        dialog1.show();

    }

    /**
     * Gradient picker inside dialog1; kept so later calls can reset it.
     */
    ColorGradientDialogView gradientView;

    /**
     * Pauses the ad view when one exists; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * A tap while the frame bar is open closes it. Otherwise other panels are closed first, and
     * because closeAllBars clears the bottom highlight, the Frame item is highlighted after it;
     * the 70 dp bar slides up from its own height below over animDuration ms and the save line
     * margin rises by 70 dp.
     */
    public void toggleFrameBar() {
        if (frameBar != null) {
            closeAllBars();
            bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Frame, false);
            setBottomMargin(0);
            return;
        }

        closeAllBars();
        bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Frame, true);
        barOpen = true;
        frameBar = new ViewTemplateFrame(this, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameBar.getLayoutParams();
        int height = ScreenInfoUtil.dip2px(this, 70.0F);
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        frameBar.setLayoutParams(layoutParams);
        TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
        ta.setDuration(animDuration);
        containerLayout.addView(frameBar);
        frameBar.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSeletorListener() {
            // A null selection is ignored; the choice is kept in frameRes so onResume and
            // setCanvasScale can reapply it.
            @Override
            public void onFrameSelected(WBRes res) {
                if (res == null) {
                    return;
                }
                frameRes = (FrameBorderRes) res;
                freeView.setFrameBorder(frameRes);
                frameUse = "FrameUse_" + res.getName();

            }
        });
        setBottomMargin(70);
        frameBar.startAnimation(ta);
    }


    /**
     * Not a panel: it closes panels, asks the text view to add a new text and highlights the label
     * item, leaving barOpen false.
     */
    public void toggleTextBar() {
        closeAllBars();
        bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.label, true);
        if (textView != null) {
            textView.addText();
        }
        // The label highlight is cleared by this task 500 ms later; errors are only printed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.label, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * Clears the save flags so a new save can start after returning from the share screen, reloads
     * the banner, reapplies the frame, refreshes the canvas and reopens a panel requested by a
     * pending flag. The background flag is checked after the sticker flag, and each toggle first
     * closes all panels, so if both are set the background panel ends up open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        saving = false;
        saveRequested = false;
        saveDone = false;

        if (saveManager != null) {
            saveManager.reload();
        }
        if (frameRes != null) {
            freeView.setFrameBorder(frameRes);
        }

        freeView.refresh();
        if (pendingStickerBar) {
            closeAllBars();
            toggleStickerBar();
            pendingStickerBar = false;
        }

        if (pendingBackgroundBar) {
            closeAllBars();
            toggleBackgroundBar();
            pendingBackgroundBar = false;
        }

        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * saveRequested becomes true when the ad flow ends (or at once without an ad manager);
     * saveDone marks that the share screen was opened for the current save.
     */
    boolean saveRequested = false;
    boolean saveDone = false;


    /**
     * Unlike the frame and background toggles this always opens a fresh bar, with no close on a
     * second tap and no bottom highlight. It spans the screen width, is 255 dp tall and is aligned
     * to the bottom of rootLayout.
     */
    public void toggleStickerBar() {
        closeAllBars();
        barOpen = true;
        stickerBar = new ViewStickerBarView(this);

        stickerBar.setOnStickerItemClickListener(new ViewStickerBarView.StickerItemClickListener() {
            @Override
            public void onItemClicked(org.obvivex.sysresource.resource.WBRes res, int pos, String groupKey) {
                StickerRes mainRes = (StickerRes) res;
                mainRes.loadImageBitmap(FreeCollageActivity.this, new WBImageRes.OnImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        // Stickers load asynchronously; once loaded, a canvas already holding 10
                        // or more stickers gets a toast instead, so the 11th request is refused.
                        if (freeView.getStickerCount() >= 10) {
                            String str = getResources().getString(R.string.sticker_count_max);
                            Toast.makeText(FreeCollageActivity.this, str, Toast.LENGTH_LONG).show();
                            return;
                        }
                        freeView.addSticker(bitmap, groupKey);
                    }

                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onBackClicked() {
                closeAllBars();
            }

            // A group tap opens the download screen with that group's order and download_into 1.
            @Override
            public void onGroupClicked(GroupRes res, int pos) {
                Intent intent = new Intent(FreeCollageActivity.this, OnlineDownloadView.class);
                intent.putExtra("group_order", GroupOrderHelper.getInstance(FreeCollageActivity.this).getGroupOrder(res));
                intent.putExtra("download_into", 1);
                FreeCollageActivity.this.startActivity(intent);
            }

            // More opens the materials library with mode 1 and index 0.
            @Override
            public void onMoreClicked() {
                Intent intent = new Intent(FreeCollageActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                FreeCollageActivity.this.startActivity(intent);
            }

        });
        // When rootLayout is a ConstRelativeLayout the sticker bar can reset its layout state; for
        // any other layout the call does nothing.
        stickerBar.setCleanLayoutState(new ViewStickerBarView.CleanLayoutListener() {
            @Override
            public void prepareLayout(View v) {
                if (rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) rootLayout).cleanLayoutState(v);

                }
            }
        });
        rootLayout.addView(stickerBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();

        int height = ScreenInfoUtil.dip2px(this, 255.0F);

        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.width = ScreenInfoUtil.screenWidth(this);
        layoutParams.height = height;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBar.setLayoutParams(layoutParams);
    }


    /**
     * Same toggle pattern as the frame bar, but the bar is 200 dp tall, goes into bgContainer and
     * raises the save line margin by 60 dp.
     */
    public void toggleBackgroundBar() {
        if (bgBar != null) {
            closeAllBars();
            bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Background, false);
            setBottomMargin(0);
            return;
        }

        closeAllBars();
        bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Background, true);
        barOpen = true;
        bgBar = new ViewbgBar(this, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgBar.getLayoutParams();
        int height = ScreenInfoUtil.dip2px(this, 200.0F);
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        }
        bgBar.setLayoutParams(layoutParams);
        TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
        ta.setDuration(animDuration);
        bgContainer.addView(bgBar);
        bgBar.setBgOnClickListener(new ViewbgBar.OnBgActionListener() {
            // The resource type decides the background: a plain color, a gradient drawable, or an
            // image. Image resources are copied into a fresh BgImageRes bound to this activity,
            // carrying the file name plus the location type when it is ASSERT or CACHE and the fit
            // type when it is TITLE or SCALE; other values keep the new object's defaults.
            @Override
            public void onBgSelected(org.obvivex.sysresource.resource.WBRes res, String thumb) {
                // color
                if (res instanceof ColorRes) {
                    ColorRes colorRes = (ColorRes) res;
                    freeView.setBackgroundColor(colorRes.getColorValue());
                } else if (res instanceof GradientRes) {
                    GradientRes gradientRes = (GradientRes) res;
                    freeView.setViewGradientBackground(gradientRes.getGradientDrawable());
                } else if (res instanceof BgImageRes) {
                    WBImageRes bgRes = (WBImageRes) res;
                    BgImageRes helper = new BgImageRes();
                    helper.setContext(FreeCollageActivity.this);
                    helper.setImageFileName(bgRes.getImageFileName());
                    if (bgRes.getImageType() == WBRes.LocationType.ASSERT) {
                        helper.setImageType(WBRes.LocationType.ASSERT);
                    } else if (bgRes.getImageType() == WBRes.LocationType.CACHE) {
                        helper.setImageType(WBRes.LocationType.CACHE);
                    }
                    if (bgRes.getFitType() == WBImageRes.FitType.TITLE) {
                        helper.setFitType(WBImageRes.FitType.TITLE);
                    } else if (bgRes.getFitType() == WBImageRes.FitType.SCALE) {
                        helper.setFitType(WBImageRes.FitType.SCALE);
                    }
                    freeView.setBackground(1, helper);
                }
            }

            @Override
            public void onBack() {
                bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Background, false);
                closeAllBars();
            }

            // Opens the online background store with request code 0x0101 and marks the background
            // panel to be reopened by onResume on return.
            @Override
            public void onStoreVisited() {
                Intent intent = new Intent(FreeCollageActivity.this, OnlineBgStoreActivity.class);
                startActivityForResult(intent, 0x0101);
                pendingStickerBar = false;
                pendingBackgroundBar = true;
            }
        });
        setBottomMargin(60);
        bgBar.startAnimation(ta);


    }

    /**
     * Slide-in duration in milliseconds for the panels.
     */
    int animDuration = 300;

    /**
     * Shared reset used before opening any panel: empties the three containers, disposes or
     * releases each panel, and removes the sticker bar from rootLayout (it lives outside the
     * containers) while making the top bar visible again. The common bar is only dropped, since
     * emptying containerLayout already detached it. Bottom highlights, barOpen, backHandler and
     * the save line margin are reset, so callers that open a panel must set their highlight and
     * margin afterwards.
     */
    public void closeAllBars() {
        containerLayout.removeAllViews();
        sliderContainer.removeAllViews();
        bgContainer.removeAllViews();
        seekBar = null;
        shadowBar = null;
        if (templateBgBar != null) {
            templateBgBar.dispose();
            templateBgBar = null;
        }
        if (frameBar != null) {
            frameBar.dispose();
            frameBar = null;
        }
        if (stickerBar != null) {
            rootLayout.removeView(stickerBar);
            stickerBar.destroy();
            stickerBar = null;
            topBar.setVisibility(View.VISIBLE);
        }
        if (bgBar != null) {
            bgBar.release();
            bgBar = null;
        }
        if (commonBar != null) {
            commonBar = null;
        }

        if (filterBar != null) {
            filterBar.dispose();
            filterBar = null;
        }

        if (photoEditorBar != null) {
            photoEditorBar.dispose();
            photoEditorBar = null;
        }
        bottomBar.resetSelectorStat();
        barOpen = false;
        backHandler = null;

        setBottomMargin(0);
    }

    /**
     * Builds the canvas background from the first source image scaled to 300×300 and blurred with
     * radius level × 55, truncated: level 0.2 gives 11, level 0.5 gives 27. Level 0 skips the blur
     * and uses the scaled image as is; before images are loaded nothing happens.
     */
    private void blurBackground(float level) {
        if (bitmaps != null && bitmaps.size() > 0) {
            Bitmap image = BitmapScaler.scale(bitmaps.get(0), 300, 300);
            Log.i("blur", "BlurStart");
            if (level != 0) {
                image = FastBlurFilter.blur(image, (int) (level * 55), true);
            }
            Log.i("blur", "BlurEnd");
            if (image != null && !image.isRecycled()) {
                BitmapDrawable backBD = new BitmapDrawable(getResources(), image);
                backBD.setDither(true);
                freeView.setBackgroundBitmapDrawable(backBD, image);
            }
        }
    }

    /**
     * Whether image shadows are on; flipped by tool 4.
     */
    private boolean shadowShowing = false;
    /**
     * Last blur slider position out of 100, starting at 20; restored when the slider is shown
     * again.
     */
    int seekProgress = 20;

    /**
     * Slider views are removed first so each tool starts without a leftover slider. Tool codes: 0
     * white background, 1 switch canvas ratio, 2 blur slider, 3 gradient dialog, 4 switch shadows,
     * 5 lay the images out again; other codes only remove the sliders.
     */
    @Override
    public void onCommonClicked(int tool) {
        if (seekBar != null) {
            seekBar.destroyDrawingCache();
            sliderContainer.removeView(seekBar);
            seekBar = null;
        }
        if (shadowBar != null) {
            shadowBar.destroyDrawingCache();
            sliderContainer.removeView(shadowBar);
            shadowBar = null;
        }

        if (tool == 0) {
            setBackgroundWhite();
        }
        // Switches between the square ratio 1.0 and 4/3, so repeated taps alternate.
        if (tool == 1) {
            if (scale == 1) {
                setCanvasScale(CANVAS_SCALE_LARGE);
            } else {
                setCanvasScale(CANVAS_SCALE_NORMAL);
            }
        } else if (tool == 2) {
            // The slider was just removed above, so a fresh one is built each time with max 100
            // and the saved position.
            if (seekBar == null) {
                seekBar = new SeekBar(this);
                seekBar.setMax(100);
                seekBar.setProgress(seekProgress);
                Drawable thumb = getResources().getDrawable(R.drawable.home_seekbar_point);
                seekBar.setThumb(thumb);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.migrate_seekbar_progress));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // While dragging, only a move to 0 is applied at once, giving the unblurred
                    // background; other positions take effect on release in onStopTrackingTouch.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        float level = progress / 100.0f;
                        if (level == 0) {
                            blurBackground(level);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        seekProgress = seekBar.getProgress();
                        float level = seekBar.getProgress() / 100.0f;
                        blurBackground(level);
                    }
                });
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // The slider is added only if it is not already a child, then the background is
            // blurred at the saved level right away, e.g. 20 gives level 0.2.
            if (sliderContainer.indexOfChild(seekBar) < 0) {
                sliderContainer.addView(seekBar, params);
            }
            blurBackground(seekProgress / 100.0f);
        } else if (tool == 3) {
            showGradientDialog();
        } else if (tool == 5) {
            // Discards the current arrangement and lays the images out again for the current
            // ratio, passing true as the last argument where setCanvasScale and updateFreeView
            // pass false.
            freeView.resetLayout();
            if (scale == 1) {
                freeView.layoutImages(canvasWidth, canvasHeight, ComposeManager_Free.FreeComposeType.COMPOSE_11, true);

            } else {
                freeView.layoutImages(canvasWidth, canvasHeight, ComposeManager_Free.FreeComposeType.COMPOSE_43, true);

            }
            freeView.invalidate();
        } else if (tool == 4) {
            // Each tap inverts the shadow state and pushes it to the canvas.
            if (!shadowShowing) {
                shadowShowing = true;

            } else {
                shadowShowing = false;

            }
            freeView.setShowShadow(shadowShowing);
        }

    }


    /**
     * Height-to-width ratios of the canvas (height = width × scale); 4/3 makes it taller than
     * wide.
     */
    private final float CANVAS_SCALE_LARGE = 4 * 1.0f / 3;
    private final float CANVAS_SCALE_NORMAL = 1.0f;
    float scale = CANVAS_SCALE_NORMAL;

    /**
     * Recomputes the canvas size the same way initViews does, with the new factor, and applies it
     * with setLayoutParams. A re-layout posted 5 ms later uses COMPOSE_11 for the normal ratio and
     * COMPOSE_43 otherwise, then reapplies the stored frame; the text area is resized to the new
     * canvas rectangle at once.
     */
    public void setCanvasScale(float factor) {
        Log.i("xxytag", "scale");
        this.scale = factor;
        if (maxHeight > (int) (screenWidth * factor + 0.5f)) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            flp.width = screenWidth;
            flp.height = (int) (screenWidth * scale + 0.5f);

            canvasWidth = flp.width;
            canvasHeight = flp.height;
            freeView.setLayoutParams(flp);
        } else {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            flp.width = (int) (maxHeight / scale + 0.5f);
            flp.height = maxHeight;
            canvasWidth = (int) (maxHeight / scale + 0.5f);
            canvasHeight = maxHeight;
            freeView.setLayoutParams(flp);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                freeView.resetLayout();
                if (scale == CANVAS_SCALE_NORMAL) {
                    freeView.layoutImages(canvasWidth, canvasHeight, ComposeManager_Free.FreeComposeType.COMPOSE_11, false);

                } else {
                    freeView.layoutImages(canvasWidth, canvasHeight, ComposeManager_Free.FreeComposeType.COMPOSE_43, false);

                }
                freeView.setFrameBorder(frameRes);
            }
        }, 5);
        textView.setTextSize(new RectF(0, 0, canvasWidth, canvasHeight));

    }

    /**
     * Created with the activity on the main thread and used for the delayed re-layout in
     * setCanvasScale.
     */
    Handler handler = new Handler();

    /**
     * The list is stored even when empty; a null or empty result only shows a toast. On success
     * the images go to the FreeView, the common panel opens and the progress dialog closes.
     */
    @Override
    public void onBitmapsLoaded(List<Bitmap> bps) {
        bitmaps = bps;
        if (bps == null || bps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
        } else {

            updateFreeView();
            toggleCommonBar();
            dismissProcessDialog();
        }
    }

    /**
     * Passes the count, bitmaps and URIs to the FreeView and makes the first square layout; it
     * relies on bitmaps having been set by onBitmapsLoaded.
     */
    private void updateFreeView() {
        if (bitmaps.size() > 0) {
            freeView.imageCount = bitmaps.size();
            freeView.setBitmapList(bitmaps, uriList);
            freeView.layoutImages(canvasWidth, canvasHeight, ComposeManager_Free.FreeComposeType.COMPOSE_11, false);
        }
    }

    // Picks the crop size from the device memory class and the number of images.
    public int getMaxImageSize(int maxsize, int size) {
        // The memory class is in megabytes. Counts 1 to 4 compare with >= while 5 to 9 use >, so
        // 256 gives 1920 for one or two images, 1600 for three or four, but 1200 for five to
        // seven.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        switch (size) {
            case 1:
            case 2:
                if (memoryClass >= 256) {
                    maxsize = 1920;
                } else if (memoryClass >= 128) {
                    maxsize = 1600;
                } else if (memoryClass >= 64) {
                    maxsize = 1280;
                } else if (memoryClass >= 32) {
                    maxsize = 960;
                } else {
                    maxsize = 800;
                }
                break;
            case 3:
                if (memoryClass >= 384) {
                    maxsize = 1920;
                } else if (memoryClass >= 256) {
                    maxsize = 1600;
                } else if (memoryClass >= 128) {
                    maxsize = 1280;
                } else if (memoryClass >= 64) {
                    maxsize = 1080;
                } else if (memoryClass >= 32) {
                    maxsize = 800;
                } else {
                    maxsize = 600;
                }
                break;
            case 4:
                if (memoryClass >= 384) {
                    maxsize = 1920;
                } else if (memoryClass >= 256) {
                    maxsize = 1600;
                } else if (memoryClass >= 128) {
                    maxsize = 1280;
                } else if (memoryClass >= 64) {
                    maxsize = 1080;
                } else if (memoryClass >= 32) {
                    maxsize = 800;
                } else {
                    maxsize = 500;
                }
                break;
            case 5:
            case 6:
            case 7:
                if (memoryClass > 384) {
                    maxsize = 1920;
                } else if (memoryClass > 256) {
                    maxsize = 1440;
                } else if (memoryClass > 128) {
                    maxsize = 1200;
                } else if (memoryClass > 64) {
                    maxsize = 1080;
                } else if (memoryClass > 32) {
                    maxsize = 800;
                } else {
                    maxsize = 500;
                }
                break;
            case 8:
            case 9:
                if (memoryClass > 384) {
                    maxsize = 1600;
                } else if (memoryClass > 256) {
                    maxsize = 1280;
                } else if (memoryClass > 128) {
                    maxsize = 1080;
                } else if (memoryClass > 64) {
                    maxsize = 800;
                } else if (memoryClass > 32) {
                    maxsize = 480;
                } else {
                    maxsize = 360;
                }
                break;
            // Any other count, including 0 and 10 or more, takes the square root of the memory
            // class in bytes divided by 4, by 4 again and by count + 2, rounded up. Example: 128
            // and 10 images: 134217728 / 16 = 8388608, / 12 = 699050, root about 836.1, so 837.
            default:
                int myFreeMemory = memoryClass * 1024 * 1024;
                maxsize = (int) Math.ceil(Math.sqrt(myFreeMemory / 4 / 4 / (size + 2)));
                break;
        }
        return maxsize;
    }

    /**
     * Logs which bottom item was tapped under the "free" event with key "bottom".
     */
    protected void logBottomClick(String name) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("bottom", name);
        FlurryAgent.logEvent("free", event);
    }

    /**
     * Ignored while an editor bar is already open; otherwise other panels are closed and an editor
     * bar for the given bitmap and URI is centered in containerLayout, 70 dp tall when it has no
     * params, and barOpen is set. Its filter, mirror and flip callbacks go to freeView's
     * setFilter, mirrorSelected and flipSelected.
     */
    @Override
    public void showPhotoEditor(Bitmap bitmap, Uri uri) {
        if (photoEditorBar != null) {
            return;
        }
        closeAllBars();
        photoEditorBar = new ViewFreePhotoEditorBar(this, bitmap);
        photoEditorBar.setImageUri(uri);
        photoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewFreePhotoEditorBar.OnViewFreePhotoEditorBarListener() {
            @Override
            public void onFilterSelected(WBRes res, String fragMentFilterName, int screenWidth, int screenHeight) {
                freeView.setFilter((FilterRes) res);
            }

            @Override
            public void onMirror() {
                freeView.mirrorSelected(0.0F);
            }

            @Override
            public void onFlip() {
                freeView.flipSelected(0.0F);
            }

            @Override
            public void onClose() {
                closePhotoEditorBar();
            }
        });
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) photoEditorBar.getLayoutParams();
        if (fl == null) {

            int height = ScreenInfoUtil.dip2px(this, 70.0F);
            fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        }
        fl.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoEditorBar.setLayoutParams(fl);
        containerLayout.addView(photoEditorBar);
        barOpen = true;
    }


    /**
     * Same open-or-close pattern as the other toggles; it is also opened automatically once images
     * load. The bar slides in only when it is not already a child of containerLayout, then the
     * Common item is highlighted and the save line margin rises by 70 dp.
     */
    private void toggleCommonBar() {
        if (commonBar != null) {
            closeAllBars();

            commonBar = null;
            setBottomMargin(0);
            return;
        }
        closeAllBars();
        if (commonBar == null) {
            commonBar = new ViewFreeCommonBar(this);
            commonBar.setOnCommonClickedListener(this);

        }
        barOpen = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if (containerLayout.indexOfChild(commonBar) < 0) {
            int height = ScreenInfoUtil.dip2px(this, 70.0F);
            TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
            ta.setDuration(animDuration);
            containerLayout.addView(commonBar, layoutParams);
            commonBar.startAnimation(ta);
        }

        bottomBar.setInSelectorStat(ViewFreeBottomBar.FreeBottomItem.Common, true);
        setBottomMargin(70);

    }


}
