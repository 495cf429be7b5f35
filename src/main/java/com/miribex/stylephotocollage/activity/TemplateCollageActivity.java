/*
 * Runs the collage editor screen. It reads the "uris" intent extra, crops those images in the
 * background through AsyncBitmapsCrop at a size chosen by image count and device memory, and once
 * cropping succeeds lays them into the first template on the TemplateView and opens the common
 * tool bar. Bottom-bar taps open one option panel at a time inside ly_sub_function; resetBottomBar
 * tears down whatever panel is open, and the panel fields being null or not is the shared state
 * each click handler tests to toggle. Panel callbacks, the sticker picker result and the
 * common-bar modes all write to the TemplateView. Sharing renders that view to a bitmap passed
 * through the application's swap slot, and onDestroy recycles the bitmaps this screen holds.
 */
package com.miribex.stylephotocollage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.lib.bitmap.AsyncBitmapsCrop;
import com.miribex.lib.bitmap.AsyncBitmapsCrop.OnBitmapCropListener;
import com.miribex.lib.bitmap.BitmapCrop;
import com.miribex.lib.filter.cpu.normal.FastBlurFilter;
import com.miribex.lib.rate.pop.AppRate;
import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBImageRes.FitType;
import com.miribex.lib.resource.WBImageRes.OnResImageLoadListener;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.WBRes.LocationType;
import com.miribex.lib.sticker.enumoperations.StickerTypeOperation;
import com.miribex.lib.sticker.enumoperations.StickerTypeOperation.StickerType;
import com.miribex.lib.sticker.resource.manager.CommonStickersManager;
import com.miribex.lib.store.StoreUtil;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.widget.colorgradient.ColorGradientDialogView;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.manager.resource.TemplateRes;
import com.miribex.stylephotocollage.manager.resource.collage.TemplateManager;
import com.miribex.stylephotocollage.view.collage.TemplateView;
import com.miribex.stylephotocollage.view.collage.TemplateView.OnItemClickListener;
import com.miribex.stylephotocollage.view.collage.TemplateView.OnItemLongClickListener;
import com.miribex.stylephotocollage.view.collage.TemplateView.onFilterClickListener;
import com.miribex.stylephotocollage.view.collage.TemplateView.onOutputImageListener;
import com.miribex.stylephotocollage.widget.OnKeyDownViewAction;
import com.miribex.stylephotocollage.widget.collage.CommonBarView;
import com.miribex.stylephotocollage.widget.collage.TemplateTopBar;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateAdjust;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateAdjust.OnCropSeekBarChangeListener;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateBg;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateBg.OnTemplateBgSeletorListener;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateBottomBar;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateBottomBar.TemplateBottomItem;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateFilter;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateFrame;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateFrame.OnTemplateFrameSeletorListener;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateHorizonList;
import com.miribex.stylephotocollage.widget.collage.ViewTemplateHorizonList.OnTemplateChangedListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for several sources at once: the bitmap-crop callbacks, template picks from the
 * horizontal list, common-bar mode clicks, and filter-bar add and remove requests raised by the
 * TemplateView.
 */
public class TemplateCollageActivity extends FullSizeScreenActivity implements
        CommonBarView.OnCommonClickedListener, OnTemplateChangedListener,
        OnBitmapCropListener, onFilterClickListener {

    private AdView adView;

    /**
     * Request code 291; it reaches startActivityForResult only through STICKER_REQUEST_CODE below,
     * which copies it.
     */
    static final int FILTER_REQUEST_CODE = 291;
    TemplateRes mTemplateRes;
    private SeekBar blurSeekBar;
    /**
     * Analytics labels; onTopShareClick logs the frame and template labels only when they are
     * non-empty, and an empty label means nothing was picked yet.
     */
    private String useFrameString = "";
    private String useBackString = "";
    private String useTemplateString = "";
    private boolean isUseShadow = false;
    /**
     * The parameter of getCollageCropSize has the same name and shadows this field, so the switch
     * there leaves this value at 960.
     */
    int sys_img_quality = 960;
    /**
     * Same value as FILTER_REQUEST_CODE; onActivityResult only acts on this code with RESULT_OK.
     */
    private int STICKER_REQUEST_CODE = FILTER_REQUEST_CODE;
    /**
     * True while an option panel is open or the sticker picker was launched; onKeyDown then closes
     * the panel on back instead of finishing.
     */
    boolean isBottomOperationViewShow = false;
    int intCollageIndex = 0;
    /**
     * Last rendered share image; recycled before each new render and in onDestroy.
     */
    Bitmap shareBitmap = null;
    /**
     * Last frame chosen from the frame or background panel; re-applied in onResume and after each
     * ratio change so the frame follows the collage size.
     */
    FrameBorderRes borderRes = null;
    /**
     * Parsed once in onCreate; its size decides the crop size, the template manager type and
     * whether the swap hint shows.
     */
    List<Uri> uris;
    // /////view view///////
    AlertDialog colorGradientDialog;
    /**
     * Built together with colorGradientDialog on first use and kept, so later openings only
     * refresh its gradient.
     */
    ColorGradientDialogView colorGradientView;
    private TemplateView tlView;
    /**
     * Holds at most one option panel at a time (plus the blur seek bar); resetBottomBar empties
     * it.
     */
    private RelativeLayout ly_sub_function;
    private ViewTemplateBottomBar viewTemplateBottomBar1;
    private TemplateTopBar viewTemplateTopBar;
    private TextView txtmessage;
    // /////////////////
    private TemplateManager mtlManager;
    /**
     * Pixel size given to tlView's layout params; passed to setCollageStyle with height before
     * width.
     */
    int containerWidth, containerHeight;
    /**
     * Height-to-width ratio of the collage; CommonClicked mode 1 cycles it through 1, 4/3 and 3/4.
     */
    float screenscale = 1f;
    /**
     * Used only to delay the frame and rotation refresh in changeScale.
     */
    Handler handler = new Handler();

    // /////////bottom option views//////////////
    private ViewTemplateFrame mViewTplFrame;
    private ViewTemplateAdjust mViewTplAdjust;
    private ViewTemplateBg mViewTplBg;
    private ViewTemplateFilter mViewTplFilter;
    private ViewTemplateHorizonList tmplateHorizonListView;
    private CommonBarView common_bar;
    private View mViewBack;

    /**
     * Only the background panel is put here; it gets the first chance to consume the back key.
     */
    OnKeyDownViewAction mViewOnKeyDownAction;
    /**
     * Blur seek bar position out of 100; the default 20 gives ratio 0.2 and a blur radius of 11 in
     * setBlurBackground.
     */
    int mBlurProgress = 20;
    /**
     * Cropped source images; null until cropping succeeds, and the first one is the source for the
     * blurred background.
     */
    private List<Bitmap> mSrcBitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, otherwise the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // uri
        List<String> string_uris = getIntent().getStringArrayListExtra("uris");
        // The caller must supply the "uris" extra; each string is turned back into a Uri in the
        // same order.
        uris = new ArrayList<Uri>();
        for (int i = 0; i < string_uris.size(); i++) {
            uris.add(Uri.parse(string_uris.get(i)));
        }
        // initView needs uris and fills containerWidth and containerHeight, which
        // withTemplateAndCollage uses after the crop finishes, so it must run before the crop
        // starts.
        initView();
        if (SysConfig.isShowAd(this)) {
            try {
                // Loads the AsyncTask class before building the banner; any Throwable from this or
                // from loadAdView is swallowed so the editor still opens without an ad.
                Class.forName("android.os.AsyncTask");
                loadAdView();
            } catch (Throwable throwable) {
                //  Do nothing
            }
        } else {
            // Without ads, the margins are rearranged so the collage and panels take the banner's
            // space.
            withoutAdView();
        }
        // For example 3 images on a normal device give a crop size of 700; on a low-memory device,
        // 500.
        int cropSize = getCollageCropSize(sys_img_quality, uris.size());
        // Cropping runs off the UI thread, and this activity receives onBitmapCropStart,
        // onBitmapCropSuccess or onBitmapCriopFaile.
        AsyncBitmapsCrop.AsyncBitmapCropExecute(this, uris, cropSize, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adds the chosen frame when the screen returns, for instance after the sticker picker
        // or the share screen.
        if (borderRes != null) {
            tlView.addFrame(borderRes);
        }
        tlView.updateGradientBackground();
    }

    /**
     * Picks the crop size from a fixed table in which more images get a smaller size and a
     * low-memory device a smaller size still for the same count. The incoming parameter is
     * overwritten in every branch, so its value never matters. For example, 5 images give 520, or
     * 340 on a low-memory device; any count outside 1 to 9, including 0, gives 612 whatever the
     * memory.
     */
    public int getCollageCropSize(int sys_img_quality, int imageNum) {

        boolean isNotLowMemory = true;
        if (StylePhotoCollageApplication.isLowMemoryDevice()) {
            isNotLowMemory = false;
        }

        switch (imageNum) {
            case 1:
                if (isNotLowMemory) {
                    sys_img_quality = 960;
                } else {
                    sys_img_quality = 800;
                }
                break;
            case 2:
                if (isNotLowMemory) {
                    sys_img_quality = 800;
                } else {
                    sys_img_quality = 600;
                }
                break;
            case 3:
                if (isNotLowMemory) {
                    sys_img_quality = 700;
                } else {
                    sys_img_quality = 500;
                }
                break;
            case 4:
                if (isNotLowMemory) {
                    sys_img_quality = 600;
                } else {
                    sys_img_quality = 400;
                }
                break;
            case 5:
                if (isNotLowMemory) {
                    sys_img_quality = 520;
                } else {
                    sys_img_quality = 340;
                }
                break;
            case 6:
                if (isNotLowMemory) {
                    sys_img_quality = 460;
                } else {
                    sys_img_quality = 300;
                }
                break;
            case 7:
                if (isNotLowMemory) {
                    sys_img_quality = 450;
                } else {
                    sys_img_quality = 300;
                }
                break;
            case 8:
                if (isNotLowMemory) {
                    sys_img_quality = 430;
                } else {
                    sys_img_quality = 280;
                }
                break;
            case 9:
                if (isNotLowMemory) {
                    sys_img_quality = 400;
                } else {
                    sys_img_quality = 260;
                }
                break;
            default:
                sys_img_quality = 612;
        }

        return sys_img_quality;
    }

    /**
     * Binds the views and wires their listeners, then sizes the TemplateView to a square that fits
     * the room left on screen; changeScale later resizes it for other ratios.
     */
    private void initView() {
        ly_sub_function = (RelativeLayout) findViewById(R.id.ly_sub_function);
        // A single image needs a manager built from the bitmap's size, which is only known after
        // cropping, so that case waits for onBitmapCropSuccess.
        if (uris.size() > 1) {
            mtlManager = new TemplateManager(this, uris.size());
        }
        viewTemplateBottomBar1 = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        viewTemplateBottomBar1
                .setOnTemplateBottomBarItemClickListener(new OnTemplateBottomBarItemClickListener() {

                    @Override
                    public void OnTemplateBottomBarItemClick(
                            TemplateBottomItem itemId) {

                        // Each bottom item toggles its own panel; the handlers close any other
                        // open panel first.
                        if (itemId == TemplateBottomItem.Template) {
                            onTemplateItemClicked();
                        } else if (itemId == TemplateBottomItem.Adjust) {
                            onAdjustItemClicked();
                        } else if (itemId == TemplateBottomItem.Background) {
                            onTemplateBgItemClicked();
                        } else if (itemId == TemplateBottomItem.Frame) {
                            onFrameItemClicked();
                        } else if (itemId == TemplateBottomItem.Sticker) {
                            onStickerItemClicked();
                        } else if (itemId == TemplateBottomItem.Common) {
                            onBottomCommonClick();
                        }
                    }
                });
        // top bar
        viewTemplateTopBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        viewTemplateTopBar
                .setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {

                    @Override
                    public void onTopItemClick(TemplateTopBar.TemplateTopBarType itemId) {
                        // Only the share item is handled; other top-bar items are ignored here.
                        if (itemId == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                            onTopShareClick();
                        }
                    }
                });
        mViewBack = findViewById(R.id.vTopBack);
        mViewBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tlView = (TemplateView) findViewById(R.id.templateView);
        tlView.setFilterOnClickListener(this);
        // swap
        txtmessage = (TextView) findViewById(R.id.txtmessage);
        // The swap hint only makes sense with two or more images, so it stays hidden for a single
        // one.
        if (uris != null && uris.size() == 1) {
            txtmessage.setVisibility(View.INVISIBLE);
        } else {
            txtmessage.setVisibility(View.VISIBLE);
        }
        // A tap on a cell hides the hint; a long press brings it back with the exchange text, but
        // again only when more than one image is shown.
        tlView.mItemlistener = new OnItemClickListener() {

            @Override
            public void ItemClick(View vw, String strfilename) {
                txtmessage.setVisibility(View.INVISIBLE);
            }
        };
        tlView.mItemLonglistener = new OnItemLongClickListener() {

            @Override
            public void ItemLongClick(View vw, int mode, String strfilename) {
                String strmsg = getString(R.string.exchangeimage);
                txtmessage.setText(strmsg);
                if (uris != null && uris.size() != 1) {
                    txtmessage.setVisibility(View.VISIBLE);
                }
            }
        };

        // ///////////////////
        screenHeight = ScreenInfoUtil
                .dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 240);
        screenWidth = ScreenInfoUtil.screenWidth(this);
        // Fits the largest square: with width 1080 and available height 1700 the view becomes 1080
        // by 1080; with available height 900 it becomes 900 by 900. The 0.5 added before the int
        // cast rounds to the nearest pixel.
        if (screenHeight > (int) (screenWidth + 0.5f)) {

            android.widget.FrameLayout.LayoutParams ly = (android.widget.FrameLayout.LayoutParams) tlView
                    .getLayoutParams();
            ly.width = screenWidth;
            ly.height = (int) (screenWidth + 0.5f);
            screenscale = 1.0f;
            containerWidth = ly.width;
            containerHeight = ly.height;
        } else {

            android.widget.FrameLayout.LayoutParams ly = (android.widget.FrameLayout.LayoutParams) tlView
                    .getLayoutParams();
            ly.width = (int) (screenHeight + 0.5f);
            ly.height = screenHeight;
            screenscale = 1.0f;
            containerWidth = ly.width;
            containerHeight = ly.height;
        }
        // //////////////////////////
    }

    /**
     * Lays out the screen for the no-ad case: the image area keeps a 100 dp bottom margin, the
     * panel container 50 dp, and the bottom bar sits at the very bottom, while the banner
     * container is made invisible.
     */
    protected void withoutAdView() {
        View image = findViewById(R.id.image);
        FrameLayout.LayoutParams lf_image = (FrameLayout.LayoutParams) image.getLayoutParams();
        if (lf_image != null) {
            lf_image.bottomMargin = ScreenInfoUtil.dip2px(this, 100);
        }

        View ly_sub_function = findViewById(R.id.ly_sub_function);
        FrameLayout.LayoutParams lf_ly_sub_function = (FrameLayout.LayoutParams) ly_sub_function
                .getLayoutParams();
        if (lf_ly_sub_function != null) {
            lf_ly_sub_function.bottomMargin = ScreenInfoUtil.dip2px(this, 50);
        }
        View viewTemplateBottomBar1 = findViewById(R.id.viewTemplateBottomBar1);
        FrameLayout.LayoutParams lf_viewTemplateBottomBar1 = (FrameLayout.LayoutParams) viewTemplateBottomBar1
                .getLayoutParams();
        if (lf_viewTemplateBottomBar1 != null) {
            lf_viewTemplateBottomBar1.bottomMargin = ScreenInfoUtil.dip2px(this, 0);
        }

        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);

    }

    /**
     * Builds a banner in the ad_banner container and loads it; on a load failure the listener
     * swaps in a fresh banner through loadAdmobNormalAd.
     */
    protected void loadAdView() {
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        layout.addView(adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The replacement banner gets no listener, so a failed load is retried at most
                // once.
                loadAdmobNormalAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(request);
    }

    /**
     * Clears the container before adding the new banner so the failed one is dropped from the
     * layout.
     */
    private void loadAdmobNormalAd() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
        layout.removeAllViews();
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        layout.addView(adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    // use the default 0 template and collage
    private void withTemplateAndCollage() {
        // mtlManager must already exist here; it is called from onBitmapCropSuccess after the
        // single-image manager is built, and template index 0 is the default.
        TemplateRes tlRes = mtlManager.getRes(0);
        if (mSrcBitmaps.size() > 0) {
            // The image count is set before setCollageStyle and the bitmaps are handed over after
            // it, so the style is applied for the right number of cells before they are filled.
            tlView.imagecount = mSrcBitmaps.size();
            tlView.setCollageStyle(tlRes, containerHeight, containerWidth);

            tlView.setBitmapList(mSrcBitmaps);

            tlView.setCollageImages(mSrcBitmaps, true);
        }
    }

    @Override
    public void removeFilterBar(RelativeLayout filterView) {
        ly_sub_function.removeView(filterView);
        viewTemplateBottomBar1
                .setInSelectorStat(TemplateBottomItem.Frame, false);
    }

    /**
     * Applies a template picked in the horizontal list. The rotation returns to 0 for the new
     * layout and the current shadow setting is re-applied to it; the template name is kept for the
     * share analytics.
     */
    public void onTemplateChanged(Bitmap bmp, WBRes res) {
        tlView.resetPopupWindow();
        TemplateRes tlRes = (TemplateRes) res;
        useTemplateString = "template_" + res.getName();
        tlView.setCollageStyle(tlRes, containerHeight, containerWidth);
        tlView.setRotationDegree(0);
        tlView.setShadow(isUseShadow);
    }

    /**
     * Closes whatever option panel is open: it empties the container, disposes the panels that
     * have dispose, nulls every panel field and clears the bottom bar's selection. Because the
     * click handlers test these fields, calling this before opening a panel keeps at most one
     * open. It also drops the back-key hook and the panel-shown flag.
     */
    public void resetBottomBar() {
        tlView.resetPopupWindow();
        ly_sub_function.removeAllViews();
        if (mViewTplAdjust != null) {
            mViewTplAdjust = null;
        }
        if (tmplateHorizonListView != null) {
            tmplateHorizonListView.dispose();
            tmplateHorizonListView = null;
        }
        if (mViewTplBg != null) {
            mViewTplBg.dispose();
            mViewTplBg = null;
        }

        if (mViewTplFrame != null) {
            mViewTplFrame.dispose();
            mViewTplFrame = null;
        }

        if (common_bar != null) {
            common_bar = null;
        }

        if (mViewTplFilter != null) {
            mViewTplFilter.dispose();
            mViewTplFilter = null;
        }

        viewTemplateBottomBar1.resetSelectorStat();
        isBottomOperationViewShow = false;
        mViewOnKeyDownAction = null;
    }

    /**
     * Toggles the template list: a second tap closes it. Otherwise any other panel is closed first
     * and a 60 dp list bound to mtlManager opens with this activity as its change listener.
     */
    public void onTemplateItemClicked() {

        if (tmplateHorizonListView != null) {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(
                    TemplateBottomItem.Template, false);
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            viewTemplateBottomBar1.setInSelectorStat(
                    TemplateBottomItem.Template, true);
            tmplateHorizonListView = new ViewTemplateHorizonList(this, null);

            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) tmplateHorizonListView
                    .getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 60);
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            tmplateHorizonListView.setLayoutParams(lf);
            ly_sub_function.addView(tmplateHorizonListView);
            tmplateHorizonListView.setManager(mtlManager);
            tmplateHorizonListView.setOnTemplateChangedListener(this);
        }
    }

    /**
     * Toggles the adjust panel, whose four seek bar modes drive the TemplateView's spacing, corner
     * radius and rotation.
     */
    public void onAdjustItemClicked() {
        if (mViewTplAdjust != null) {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Adjust,
                    false);
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Adjust,
                    true);

            mViewTplAdjust = new ViewTemplateAdjust(this);

            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewTplAdjust
                    .getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 80);
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            mViewTplAdjust.setLayoutParams(lf);
            ly_sub_function.addView(mViewTplAdjust);

            // Seeds the seek bars from the view's current values so reopening the panel shows the
            // present state.
            mViewTplAdjust.setOuterValue((int) tlView.getOuterWidth());
            mViewTplAdjust.setInnerValue((int) tlView.getInnerWidth());
            mViewTplAdjust.setCornerValue((int) tlView.getRadius());
            mViewTplAdjust
                    .setRotationValue(tlView.getRotaitonDegree() + 15);

            mViewTplAdjust.mListener = new OnCropSeekBarChangeListener() {
                        @Override
                        public void progressChanged(int mode, int progress) {
                            tlView.resetPopupWindow();
                            // Mode 1 passes the progress and twice the progress as the first and
                            // third arguments with -1 in the second; mode 2 puts the doubled value
                            // in the second slot instead. The rotation is re-applied afterwards so
                            // the new layout keeps its tilt.
                            if (mode == 1) {
                                int progressDp = progress;
                                tlView.Changelayout(progressDp, -1,
                                        progressDp * 2);
                                tlView.setRotationDegree(tlView
                                        .getRotaitonDegree());
                            } else if (mode == 2) {
                                int progressDp = progress;
                                tlView.Changelayout(progressDp,
                                        progressDp * 2, -1);
                                tlView.setRotationDegree(tlView
                                        .getRotaitonDegree());
                            } else if (mode == 3) {
                                // Corner radius progress is in dp and converted to pixels before
                                // use.
                                int progressDp = ScreenInfoUtil.dip2px(
                                        TemplateCollageActivity.this, progress);
                                tlView.changeCornerRadius(progressDp);
                            } else {
                                // snap rotation near zero to exactly zero
                                int progressDp = progress;
                                // Values 13 to 17 snap to 15, which is 0 degrees, so a rough drag
                                // near the middle straightens the collage: progress 16 gives 0
                                // degrees, 18 gives 3.
                                if (progress >= 13 && progress <= 17) {
                                    progressDp = 15;
                                }

                                tlView.setRotationDegree(progressDp - 15);
                            }
                        }
                    };
        }
    }

    /**
     * Toggles the background panel, whose callbacks set a solid color, a frame, an image
     * background, no background or a gradient on the TemplateView.
     */
    public void onTemplateBgItemClicked() {
        if (mViewTplBg != null) {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Background,
                    false);
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Background,
                    true);

            mViewTplBg = new ViewTemplateBg(this, null);
            // Registered so that back reaches this panel first; onKeyDown only falls through when
            // the panel does not consume it.
            mViewOnKeyDownAction = mViewTplBg;

            mViewTplBg
                    .setOnTemplateBgSeletorListener(new OnTemplateBgSeletorListener() {

                        @Override
                        public void onColorChange(int color) {
                            tlView.resetPopupWindow();
                            tlView.setBackgroundColor(color);
                        }

                        @Override
                        public void onFrameSelectorChange(WBRes res) {
                            tlView.resetPopupWindow();
                            // A frame picked here is also stored in borderRes so onResume and
                            // changeScale re-apply it.
                            borderRes = (FrameBorderRes) res;
                            tlView.addFrame(borderRes);
                        }

                        @Override
                        public void onImageBgChange(WBRes res) {
                            tlView.resetPopupWindow();
                            WBImageRes imgRes = (WBImageRes) res;
                            // Copies the picked resource into a new one bound to this activity's
                            // context. The image type is only carried over when it is ASSERT, and
                            // the fit type only when it is TITLE or SCALE, so other values keep
                            // the new object's defaults.
                            WBImageRes wbImageRes = new WBImageRes();
                            wbImageRes.setContext(TemplateCollageActivity.this);
                            wbImageRes.setImageFileName(imgRes
                                    .getImageFileName());
                            if (imgRes.getImageType() == LocationType.ASSERT) {
                                wbImageRes.setImageType(LocationType.ASSERT);
                            }
                            if (imgRes.getFitType() == FitType.TITLE) {
                                wbImageRes.setScaleType(FitType.TITLE);
                            } else if (imgRes.getFitType() == FitType.SCALE) {
                                wbImageRes.setScaleType(FitType.SCALE);
                            }
                            tlView.setBackground(1, wbImageRes);

                        }

                        @Override
                        public void onNoneClicked() {
                            tlView.resetPopupWindow();
                            tlView.noBg();
                        }

                        @Override
                        public void onGradientColorChange(Drawable dr) {
                            tlView.resetPopupWindow();
                            tlView.setViewGradientBackground(dr);

                        }
                    });
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewTplBg
                    .getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 60);
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            mViewTplBg.setLayoutParams(lf);
            ly_sub_function.addView(mViewTplBg);
        }

    }

    /**
     * Stickers are capped at 5: with 5 already placed only a toast appears and no panel is
     * touched. Otherwise the sticker picker opens, and its result arrives in onActivityResult. If
     * the picker is cancelled nothing resets the bar, so the Sticker item stays selected until the
     * next reset.
     */
    public void onStickerItemClicked() {
        int maxStickerCount = 5;
        if (tlView.getStickerCount() >= maxStickerCount) {
            String toastText = getResources().getString(
                    R.string.max_sticker_toast);
            Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
        } else {
            resetBottomBar();
            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Sticker, true);
            isBottomOperationViewShow = true;
            Intent intent = new Intent(TemplateCollageActivity.this, MyStickerActivity.class);
            startActivityForResult(intent, STICKER_REQUEST_CODE);
        }

    }

    /**
     * Toggles the frame panel. A picked frame is drawn at once and remembered in borderRes, and
     * its name is kept for the share analytics; a null pick is ignored.
     */
    public void onFrameItemClicked() {
        if (mViewTplFrame != null) {
            resetBottomBar();
            viewTemplateBottomBar1
                    .setInSelectorStat(TemplateBottomItem.Frame, false);
        } else {
            resetBottomBar();

            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Frame,
                    true);

            isBottomOperationViewShow = true;

            mViewTplFrame = new ViewTemplateFrame(this, null);

            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewTplFrame
                    .getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 60);
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
            mViewTplFrame.setLayoutParams(lf);
            ly_sub_function.addView(mViewTplFrame);

            mViewTplFrame
                    .setOnTemplateFrameSeletorListener(new OnTemplateFrameSeletorListener() {

                        @Override
                        public void onFrameCancel() {
                            tlView.resetPopupWindow();
                        }

                        @Override
                        public void onFrameChange(WBRes res) {
                            tlView.resetPopupWindow();
                            if (res != null) {
                                borderRes = (FrameBorderRes) res;
                                tlView.addFrame(borderRes);
                                useFrameString = "FrameUse_" + res.getName();
                            }
                        }
                    });

        }
    }

    // /////////////////////////
    private void onBottomCommonClick() {
        // Toggles the common tool bar, whose mode clicks arrive in CommonClicked. The index check
        // avoids adding the bar to the container a second time.
        if (common_bar != null) {
            resetBottomBar();
            common_bar = null;
        } else {
            resetBottomBar();
            if (common_bar == null) {
                common_bar = new CommonBarView(this);
                common_bar.setOnCommonClickedListener(TemplateCollageActivity.this);
            }
            isBottomOperationViewShow = true;
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) common_bar.getLayoutParams();
            if (lf == null) {
                lf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            int idx = ly_sub_function.indexOfChild(common_bar);
            if (idx < 0) {
                ly_sub_function.addView(common_bar, lf);
            }
            viewTemplateBottomBar1.setInSelectorStat(TemplateBottomItem.Common, true);
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the view's collage and recycles its bitmaps, then the share image and the cropped
        // sources. The isRecycled checks let each loop skip any bitmap an earlier step already
        // recycled.
        if (tlView != null) {
            tlView.restCollageViewAndClearBitmap();

            if (tlView.bmps != null) {
                for (int i = 0; i < tlView.bmps.size(); i++) {
                    Bitmap bmp_t = tlView.bmps.get(i);
                    if (bmp_t != null && !bmp_t.isRecycled()) {
                        bmp_t.recycle();
                    }
                }

            }

        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;

        }
        if (mSrcBitmaps != null) {
            for (int i = 0; i < mSrcBitmaps.size(); i++) {
                if (mSrcBitmaps.get(i) != null
                        && !mSrcBitmaps.get(i).isRecycled()) {
                    mSrcBitmaps.get(i).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }
        // Empties the application's swap slot so it no longer holds the share bitmap recycled
        // above.
        StylePhotoCollageApplication.setSwapBitmap(null);
        // Disposes any open panel before the activity is torn down.
        resetBottomBar();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered first to the registered panel. If nothing consumes it, an open panel is
        // closed, and with none open the screen finishes. The method returns false for every key,
        // back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewOnKeyDownAction == null
                    || !mViewOnKeyDownAction.onMyKeyDown(keyCode, event)) {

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
    public void onBitmapCropStart() {
        // Shows the progress dialog for the crop; onBitmapCropSuccess and onBitmapCriopFaile both
        // dismiss it.
        showProcessDialog();
    }

    @Override
    public void onBitmapCropSuccess(List<Bitmap> bmps) {
        // For a single image the template manager needs the first bitmap's width and height, so it
        // is built here rather than in initView. The default template is then applied and the
        // common bar opened before the progress dialog closes.
        mSrcBitmaps = bmps;
        if (uris.size() == 1) {
            mtlManager = new TemplateManager(this, uris.size(), bmps.get(0)
                    .getWidth(), bmps.get(0).getHeight());
        }
        withTemplateAndCollage();
        onBottomCommonClick();
        dismissProcessDialog();
    }

    @Override
    public void onBitmapCriopFaile() {
        // On failure only the dialog closes, so no collage is built and mSrcBitmaps stays null.
        dismissProcessDialog();
    }

    /**
     * Closes any panel, logs the chosen frame and template names when set, and asks the
     * TemplateView to render at the "middle" quality size. The previous share bitmap is recycled
     * first so only one render is held. The finished bitmap goes into the application's swap slot,
     * and ShareActivity is started with no extras, so the slot is the only way the image reaches
     * it.
     */
    private void onTopShareClick() {
        resetBottomBar();
        if (useFrameString != null && useFrameString != "") {
            Map<String, String> FrameName = new HashMap<String, String>();
            FrameName.put("FrameUse", useFrameString);
            FlurryAgent.logEvent("FrameUse", FrameName);
        }
        if (useTemplateString != null && useTemplateString != "") {
            Map<String, String> TemName = new HashMap<String, String>();
            TemName.put("TemplateUse", useTemplateString);
            FlurryAgent.logEvent("TemplateUse", TemName);
        }
        int squaresize = SysConfig.getImageQuality("middle");
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        onOutputImageListener outimglis = new onOutputImageListener() {

            @Override
            public void onOutputImageFinish(Bitmap bmp) {
                shareBitmap = bmp;
                StylePhotoCollageApplication.setSwapBitmap(null);
                StylePhotoCollageApplication.setSwapBitmap(shareBitmap);

                Intent intent = new Intent(TemplateCollageActivity.this,
                        ShareActivity.class);
                startActivity(intent);

            }
        };
        tlView.getOutputImage(squaresize, outimglis);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful sticker pick is handled; any other result or request code is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == STICKER_REQUEST_CODE) {
                onStickerPickReturn(data);
            }
        }
    }

    /**
     * Turns the picker's result into a sticker. The name and type extras must both be non-empty.
     * The type must parse as 1, 2 or 3, which map to EMOJI, HEART and CUTE; for example "2" gives
     * HEART. Type 0 returns without a message, while text that is not a number or any other number
     * shows a toast. The sticker image loads through the matching manager and is added to the
     * TemplateView when it finishes.
     */
    private void onStickerPickReturn(Intent data) {

        resetBottomBar();

        String stickerResName = data.getStringExtra("stickerResName");
        String stickerType = data.getStringExtra("stickerType");

        if (stickerResName == null || stickerResName.length() <= 0
                || stickerType == null || stickerType.length() <= 0) {
            return;
        }
        int intStickerType = 0;
        try {
            intStickerType = Integer.valueOf(stickerType);
            if (intStickerType == 0) {
                return;
            }
        } catch (Exception e) {
            Toast.makeText(TemplateCollageActivity.this, "Sticker Add faile !",
                    Toast.LENGTH_LONG).show();
            return;
        }

        StickerType type = StickerType.EMOJI;
        if (intStickerType == 1) {
            type = StickerType.EMOJI;
        } else if (intStickerType == 2) {
            type = StickerType.HEART;
        } else if (intStickerType == 3) {
            type = StickerType.CUTE;
        } else {
            Toast.makeText(TemplateCollageActivity.this, "Sticker Add faile !",
                    Toast.LENGTH_LONG).show();
            return;
        }
        StickerTypeOperation sto = new StickerTypeOperation(this);
        CommonStickersManager manager = sto.getCommonStickerManagerByStickType(type);
        if (manager != null) {
            manager.setContext(this);
            manager.init();
            WBImageRes res = manager.getRes(stickerResName);

            res.getImageBitmap(this, new OnResImageLoadListener() {

                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    tlView.addSticker(bitmap);
                }

                @Override
                public void onImageLoadFaile() {
                    Toast.makeText(TemplateCollageActivity.this,
                            "Resource Load faile !",
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void addFilterBar(RelativeLayout viewFilterBar) {

        // The filter bar gets a 60 dp height when it has no layout params yet and is centered.
        // resetBottomBar runs before it is added, so it replaces whatever panel was open.
        FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewFilterBar
                .getLayoutParams();
        if (lf == null) {
            int height = ScreenInfoUtil.dip2px(this, 60);
            lf = new FrameLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);

        }
        lf.gravity = Gravity.CENTER;
        viewFilterBar.setLayoutParams(lf);
        resetBottomBar();
        ly_sub_function.addView(viewFilterBar);

    }

    // scale
    public void changeScale(float scale) {
        // Resizes the collage to height = width times scale, limited by the available height. With
        // width 1080 and available height 1700, a scale of 4/3 gives 1080 by 1440. If the
        // available height is only 1200, the same scale gives a width of 1200 divided by 4/3, 900,
        // so the view becomes 900 by 1200.
        screenscale = scale;
        if (screenHeight > (int) (screenWidth * screenscale + 0.5f)) {
            android.widget.FrameLayout.LayoutParams ly = (android.widget.FrameLayout.LayoutParams) tlView
                    .getLayoutParams();
            ly.width = screenWidth;
            ly.height = (int) (screenWidth * screenscale + 0.5f);
            containerWidth = ly.width;
            containerHeight = ly.height;
        } else {

            android.widget.FrameLayout.LayoutParams ly = (android.widget.FrameLayout.LayoutParams) tlView
                    .getLayoutParams();
            ly.width = (int) (screenHeight / screenscale + 0.5f);
            ly.height = screenHeight;
            containerWidth = ly.width;
            containerHeight = ly.height;

        }
        // Restyles with null for the template and the new size, then re-applies the current
        // rotation.
        tlView.setCollageStyle(null, containerHeight, containerWidth);
        tlView.setRotationDegree(tlView.getRotaitonDegree());
        // The frame and rotation are applied again 10 ms later on the main thread, after this call
        // returns, and the frame is given the new container size explicitly.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (borderRes != null) {
                    tlView.addFrame(borderRes, containerWidth, containerHeight);
                }
                tlView.setRotationDegree(tlView.getRotaitonDegree());
            }
        }, 10);

    }

    // sel scale
    int screenHeight, screenWidth;

    @Override
    public void CommonClicked(int mode) {
        // Any mode click removes the blur seek bar first; mode 2 then builds a new one with the
        // saved progress.
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            ly_sub_function.removeView(blurSeekBar);
            blurSeekBar = null;
        }

        // Mode 0 restores defaults; 1 cycles the ratio; 2 shows the blur seek bar; 3 opens the
        // gradient picker; 4 toggles the shadow.
        useBackString = "Common_" + String.valueOf(mode);
        /**
         * reset
         */
        if (mode == 0) {
            resetPic();
        }

        /**
         * ratio
         */

        if (mode == 1) {

            // The exact float comparisons hold because screenscale is only ever assigned 1, 4/3 or
            // 3/4, so the cycle runs 1 to 4/3 to 3/4 and back to 1.
            if (screenscale == 1.0f) {
                changeScale(4.0f / 3.0f);
            } else if (screenscale == (4.0f / 3.0f)) {
                changeScale(3.0f / 4.0f);
            } else {
                changeScale(1.0f);
            }

        }
        /**
         * blur bg
         */
        else if (mode == 2) {

            if (blurSeekBar == null) {
                blurSeekBar = new SeekBar(this);
                blurSeekBar.setMax(100);

                blurSeekBar.setProgress(mBlurProgress);
                Drawable tmd = getResources().getDrawable(
                        R.drawable.xml_seekthumb);
                blurSeekBar.setThumb(tmd);
                Drawable pd = getResources().getDrawable(
                        R.drawable.xml_seekbar);
                blurSeekBar.setProgressDrawable(pd);

                blurSeekBar
                        .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The costly blur is applied only when the drag ends, with the
                                // position kept for the next opening; e.g. 60 gives ratio 0.6.
                                mBlurProgress = blurSeekBar.getProgress();
                                float ratio = blurSeekBar.getProgress() / 100f;
                                setBlurBackground(ratio);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {
                                float ratio = blurSeekBar.getProgress() / 100f;
                                // During a drag only reaching 0 is applied at once, which shows
                                // the unblurred background immediately.
                                if (ratio == 0) {
                                    setBlurBackground(ratio);
                                }
                            }
                        });

            }
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) blurSeekBar.getLayoutParams();
            if (lf == null) {
                lf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            int idx = ly_sub_function.indexOfChild(blurSeekBar);
            if (idx < 0) {
                ly_sub_function.addView(blurSeekBar, lf);
            }
            // Applies the saved blur as soon as the bar opens, so choosing the mode already shows
            // a blurred background.
            setBlurBackground(mBlurProgress / 100f);
        }
        /**
         * gradient color picker
         */
        else if (mode == 3) {
            onColorPickDialog();
        }
        /**
         * set shadow
         */
        else if (mode == 4) {
            if (!isUseShadow) {
                isUseShadow = true;

            } else {
                isUseShadow = false;

            }
            tlView.setShadow(isUseShadow);
        }

        // Modes other than 1 and 4 count toward a stored use count, which is saved as a string and
        // stops rising at 10. On the ninth counted use the stored value reads 8, so it is saved as
        // 9 by both saves and the rate dialog appears. Later reads of 9 and above skip the dialog,
        // so it shows once.
        if (mode != 1 && mode != 4) {
            int useCount = 0;
            String strCount = StoreUtil.get(
                    StylePhotoCollageApplication.getContext(), "Setting",
                    "CommonUseCount");
            if (strCount != null) {
                useCount = Integer.valueOf(strCount);
            }
            if (useCount < 10) {
                StoreUtil.save(StylePhotoCollageApplication.getContext(), "Setting",
                        "CommonUseCount", String.valueOf(useCount + 1));
            }
            if (useCount == 8) {
                StoreUtil.save(StylePhotoCollageApplication.getContext(), "Setting",
                        "CommonUseCount", String.valueOf(useCount + 1));
                // //////////////////////rate
                AppRate rate = new AppRate(this);
                rate.setMessage(getString(R.string.rate_msg));

                rate.setBtOkText(getString(R.string.rate_ok));
                rate.setBtCandelText(getString(R.string.rate_dismiss));
                rate.setTitle(getString(R.string.rate_title));
                rate.showDefaultDialog();
            }
        }

    }

    /**
     * Center-crops the first source image to 300 by 300 and blurs it with radius 55 times ratio,
     * cut to an int: ratio 0.2 gives 11, ratio 1 gives 55, and ratio 0 skips the blur entirely.
     * mSrcBitmaps must hold at least one bitmap. The result is set as the view's background
     * together with the bitmap itself.
     */
    private void setBlurBackground(final float ratio) {
        Bitmap bgBitmap = BitmapCrop.cropCenterScaleBitmap(mSrcBitmaps.get(0), 300, 300);
        Log.i("blur", "BlurStart");

        if (ratio != 0) {
            bgBitmap = FastBlurFilter.blur(bgBitmap, (int) (55 * ratio), true);
        }
        Log.i("blur", "BlurEnd");
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            BitmapDrawable bgd2 = new BitmapDrawable(getResources(), bgBitmap);
            bgd2.setDither(true);
            tlView.setBackgroundBitmapDrawable(bgd2, bgBitmap);
        }

    }

    /**
     * Mode 0 turns the shadow off (keeping isUseShadow in step so mode 4 toggles from off) and
     * sets a white background.
     */
    private void resetPic() {
        isUseShadow = false;
        tlView.setShadow(false);
        tlView.setBackgroundColor(Color.WHITE);
    }

    // color picker
    protected void onColorPickDialog() {

        // The dialog and its gradient view are built once with the default start and end colors
        // and then reused. Later openings only refresh the gradient.
        if (colorGradientDialog == null) {

            colorGradientView = new ColorGradientDialogView(this,
                    new int[]{
                            getResources().getColor(R.color.gradient_start_color),
                            getResources().getColor(R.color.gradient_end_color)
                    });

            colorGradientDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setView(colorGradientView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                // OK applies the picked gradient to the collage background; cancel
                                // just closes the dialog.
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    tlView.resetPopupWindow();
                                    tlView.setViewGradientBackground(colorGradientView.getGradientDrawable());}
                            }).setNegativeButton(R.string.alert_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    }).create();

        } else {
            colorGradientView.updateGradient();
        }
        colorGradientDialog.show();
    }

}
