/*
 * Adds four bottom editing panels to the template collage screen (stickers, background, filters
 * and frames), plus an exit confirmation dialog and a save flow that writes the final bitmap and
 * then opens the share screen. Opening a panel calls resetMenus, slides the bars up by
 * slideDistance, sets inEditMode and attaches a newly built panel; resetPanels detaches and nulls
 * the panels again. The background panel callbacks and onBitmapReady share the background state
 * (bgType, selectedBgName, savedBgName and the hue and opacity values) and use it for analytics. A
 * save can finish through two callbacks, the file-save callback and the ad-closed callback, and
 * the saveFinished, shareDone and savedUri fields together decide which one starts the share
 * screen.
 */
package com.miribex.stylephotocollage.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.config.remote.FunctionSwitch;

import com.miribex.libcollage.activity.TemplateCollageActivity;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.libsquare.ConstRelativeLayout;
import com.miribex.libsquare.SquareLib;
import com.miribex.libsquare.res.gradient.GradientRes;
import com.miribex.libsquare.res.texture.TextureRes;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.Application.AppAdStatus;
import com.miribex.stylephotocollage.levelpart.banner.BannerAdLoader;
import com.miribex.stylephotocollage.levelpart.int_ad.AdPlacement;
import com.miribex.stylephotocollage.levelpart.int_ad.AdTracker;
import com.miribex.stylephotocollage.view.BannerAdView;
import com.miribex.stylephotocollage.widget.filters.ViewFiltersNewBar;
import com.miribex.stylephotocollage.widget.frame.FrameBorderProvider;
import com.miribex.stylephotocollage.widget.frame.ViewOnlineTemplateFrame;
import com.miribex.stylephotocollage.widget.groupbg.ViewGroupBgNew;
import com.miribex.stylephotocollage.widget.material.LibMaterialsActivity;
import com.miribex.stylephotocollage.widget.sticker_online.GroupOrderHelper;
import com.miribex.stylephotocollage.widget.sticker_online.StickerRes;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import filterres.FilterItem;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.instafilter.filter.FilterGroup;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnSaveListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.resource.ColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.screen.ScreenUtil;

public class CollageActivity extends TemplateCollageActivity {
    /**
     * Created in onCreate; onResume asks it to load an ad, and onBitmapReady uses its close
     * callback to drive the share step, or sets saveFinished directly when it is null.
     */
    BannerAdView adManager = null;
    /**
     * Read from the "init_frame" extra with a default of 0. Any value above zero makes
     * applyTemplate open the frame panel with that index preselected instead of the layout menu.
     */
    private int initFrameIndex = 0;
    /**
     * Comes from the remote switch "collage_frame_function_banner_show". It sets how far the frame
     * panel's back button slides the bars down: the full slideDistance when on, 100 dp when off.
     */
    private boolean frameBannerShown = false;
    /**
     * Set true once the ad step after a save ends, or at once when there is no ad view; onResume
     * clears it.
     */
    boolean saveFinished = false;
    /**
     * Set true when the share screen has been started for the current save, so onSaved does not
     * start it again; onResume clears it.
     */
    boolean shareDone = false;

    /**
     * Inflated once in loadTemplateInfo and handed to every new exit dialog that shareCollage
     * builds.
     */
    private View dialogView;
    private Dialog exitDialog;
    private FrameLayout dialogContainer;

    public CollageActivity() {
        new Handler();
    }

    /**
     * Builds the content of the exit confirmation dialog: "yes" logs the back event, finishes the
     * activity and dismisses the dialog, and "no" only dismisses it. shareCollage needs
     * dialogView, so this must run first, as onCreate does. Any exception is swallowed, which can
     * leave dialogView null.
     */
    private void loadTemplateInfo() {
        try {
            dialogView = View.inflate(this, R.layout.alert_dialog_layout, null);
            dialogContainer = (FrameLayout) dialogView.findViewById(R.id.dialog_native_ad_container);
            dialogView.findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdTracker.log(AdPlacement.collageBack(), "back");
                    FirebaseAnalytics.getInstance(CollageActivity.this).logEvent("collage_back", null);
                    // Skips finish when the activity is already finishing.
                    if (!isFinishing()) {
                        finish();
                    }
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
            dialogView.findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
            // The dialog's native-ad slot stays gone.
            dialogContainer.setVisibility(View.GONE);
        } catch (Throwable e) {

        }
    }

    /**
     * Starts ShareActivity with the saved image Uri as a string and "collage" as the source. It
     * does nothing while savedUri is null, so both callers check the Uri before they set
     * shareDone.
     */
    private void initTagInput() {
        if (savedUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());
            intent.putExtra("share_from","collage");
            startActivity(intent);
        }
    }

    /**
     * Shows the exit confirmation dialog that confirmExit asks for. The same dialogView is reused
     * for every new dialog, and a View can have only one parent, so it is first detached from the
     * old dialog's container; otherwise setView would end in an IllegalStateException when the
     * view is added again.
     */
    private void shareCollage() {
        AlertDialog.Builder exitDialogBuild = new AlertDialog.Builder(this);
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        exitDialogBuild.setView(dialogView);
        exitDialog = exitDialogBuild.create();
        exitDialog.show();
    }

    /**
     * Builds a new sticker bar on each call and adds it to rootLayout, not to subFunctionLayout,
     * pinned to the bottom at full screen width and 255 dp high. Picking a sticker loads its
     * bitmap asynchronously and places it on the template; resetPanels destroys the bar again.
     */
    @Override
    public void openSticker() {

        if (stickerBar != null) {

            hideSubMenu();
        }

        resetMenus();
        animateTranslation(0, -slideDistance);
        inEditMode = true;
        stickerBar = new ViewStickerBarView(this);
        stickerBar.setOnStickerItemClickListener(new ViewStickerBarView.StickerItemClickListener() {
            @Override
            public void onItemClicked(org.obvivex.sysresource.resource.WBRes wb, int index, final String localName) {
                ((StickerRes) wb).loadImageAsync(CollageActivity.this, new WBImageRes.ImageLoadListener() {

                    @Override
                    public void onImageLoaded(final Bitmap loacalBmp) {
                        // Caps the template at 10 stickers: with 10 already placed, an 11th pick
                        // only shows the warning toast.
                        if (templateView.getStickerCount() >= 10) {
                            String toasttxt = getResources().getString(R.string.warning_stickers_over);
                            Toast.makeText(CollageActivity.this, toasttxt,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        templateView.addSticker(loacalBmp, localName);
                    }

                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(CollageActivity.this,
                                "Resource Load faile !",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onBackClicked() {
                hideSubMenu();
                animateTranslation(-slideDistance, 0);
            }

            @Override
            public void onGroupClicked(GroupRes grpRes, int barType) {
                Intent intent = new Intent(CollageActivity.this, OnlineDownloadView.class);
                // The download screen opens at this group's order position, with "download_into"
                // set to 1.
                intent.putExtra("group_order", GroupOrderHelper.getInstance(CollageActivity.this).getGroupOrder(grpRes));
                intent.putExtra("download_into", 1);
                CollageActivity.this.startActivity(intent);

            }

            @Override
            public void onMoreClicked() {
                Intent intent = new Intent(CollageActivity.this, LibMaterialsActivity.class);
                // Opens the materials screen with mode 1 at index 0.
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });


        stickerBar.setCleanLayoutState(new ViewStickerBarView.CleanLayoutListener() {
            @Override
            public void prepareLayout(View clean) {
                // Layout-state cleanup happens only when the root is a ConstRelativeLayout; any
                // other root ignores the request.
                if(rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) rootLayout).clearLayoutState(clean);
                }

            }
        });

        rootLayout.addView(stickerBar);
        RelativeLayout.LayoutParams stickerBarparams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
        int height = ScreenUtil.dip2px(this, 255.0F);

        // addView without params gives the bar the parent's default params; this fallback covers
        // only a null result. The cast expects rootLayout to be a RelativeLayout.
        if (stickerBarparams == null)
            stickerBarparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        stickerBarparams.width = ScreenUtil.screenWidth(this);
        stickerBarparams.height = height;
        // Example: on a 1080 px wide screen at density 3 the bar becomes 1080 by 765 px, aligned
        // to the parent's bottom.
        stickerBarparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        stickerBar.setLayoutParams(stickerBarparams);
    }

    /**
     * True while the background is the blurred photo, which every opacity change sets, and false
     * after a color, gradient or texture is picked. A reopened background panel starts its slider
     * at blurPercent when true and at 0 when false.
     */
    boolean isDefaultBg = true;

    /**
     * Holds "bg_local", "bg_color", "bg_gradient" or "bg_" plus a texture file name, and is used
     * as the analytics event name for background clicks and for the background used at save time.
     */
    protected String bgType = "";
    /**
     * Hue progress saved when the panel is closed with its toggle; it is restored to the slider
     * when the same named background is picked again.
     */
    protected int savedBgProgress = 50;
    /**
     * Name of the background that was selected when the panel was last closed with its toggle;
     * onBitmapReady reports it as the background in use.
     */
    private String savedBgName = "";
    /**
     * Name of the background picked since the panel opened; empty after an opacity change or a
     * fresh open.
     */
    String selectedBgName = "";
    /**
     * Last value of the 0 to 100 hue slider; the default of 50 maps to a hue of 0 degrees.
     */
    int hueProgress = 50;

    /**
     * Builds a new background panel on each call and adds it to subFunctionLayout at the bottom,
     * sliding it up from 120 dp below. Its callbacks handle blur opacity, hue, color, gradient and
     * texture backgrounds, and picking a gallery image.
     */
    @Override
    public void openBackground() {
        if (bgView != null) {
            hideSubMenu();

        }

        resetMenus();
        animateTranslation(0, -slideDistance);
        inEditMode = true;
        bgView = new ViewGroupBgNew(this);

        if (isDefaultBg == true) {
            bgView.setSeekBarProgress(blurPercent);
        } else {
            bgView.setSeekBarProgress(0);
        }
        // Clearing this on each open means the toggle updates savedBgName only when a resource was
        // picked during this visit.
        selectedBgName = "";
        bgView.setOnViewBgItemChangeListener(new ViewGroupBgNew.OnViewBgItemChangeListener() {
            @Override
            public void onPickerShown() {
                showDownloadAnim();
            }

            @Override
            public void onPickerHidden() {
                hideDownloadAnim();
            }

            @Override
            public void onToggleClicked() {
                if (!TextUtils.isEmpty(selectedBgName))
                    savedBgName = selectedBgName;
                savedBgProgress = hueProgress;
                hideSubMenu();
                animateTranslation(-slideDistance, 0);
            }

            @Override
            public void onNoBackground() {
                // Opens the gallery image picker with request code 3 and logs a background-select
                // event.
                Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, 3);
                Map<String, String> flurryParams = new HashMap<>();
                flurryParams.put("BgClick", "select");
                FlurryAgent.logEvent("Collage", flurryParams);
            }

            @Override
            public void onOpacityChanged(int progress) {
                // Example: progress 40 gives a radius of 0.4. When photoBitmap is usable but
                // differs from the first entry of bitmapList, it is pointed at that entry, so the
                // blur comes from the first photo.
                blurPercent = progress;
                float radius = blurPercent / 100f;
                if (photoBitmap != null && !photoBitmap.isRecycled()) {
                    if (bitmapList.get(0) != null) {
                        if (photoBitmap != bitmapList.get(0)) {
                            photoBitmap = bitmapList.get(0);
                        }
                    }
                }

                applyBlur(radius);
                isDefaultBg = true;
                bgType = "bg_local";
                selectedBgName = "";

            }

            @Override
            public void onScaleChanged(int percent) {
                hueProgress = percent;
                // map 0..100 to a hue of -180..180 degrees
                float mhue = ((360 * (float) percent) / 100) - 180;
                // Example: percent 75 gives 270 - 180 = 90 degrees, and percent 0 gives -180.
                templateView.setHueValue(mhue);
                templateView.applyHue();

            }

            @Override
            public void onBgResSelected(org.obvivex.sysresource.resource.WBRes bg_res) {
                if (bg_res != null) {
                    isDefaultBg = false;
                    try {
                        selectedBgName = bg_res.getName();
                        boolean shouldApply = true;
                        if (!TextUtils.isEmpty(selectedBgName)) {
                            // Picking the background that was saved last time restores the slider
                            // to its saved hue progress and skips applying the resource again.
                            if (!TextUtils.isEmpty(savedBgName) && selectedBgName.equals(savedBgName)) {
                                bgView.setSeekBarProgress(savedBgProgress);
                                shouldApply = false;
                            }
                        }
                        if (shouldApply) {
                            if (bg_res instanceof ColorRes) {
                                ColorRes cRes = (ColorRes) bg_res;
                                templateView.clearSelection();
                                templateView.setBackgroundColor(cRes.getColorValue());
                                bgType = "bg_color";


                            } else if (bg_res instanceof GradientRes) {
                                GradientRes gRes = (GradientRes) bg_res;
                                templateView.clearSelection();
                                templateView.setViewGradientBackground(gRes.getGradient());
                                bgType = "bg_gradient";

                            } else if (bg_res instanceof TextureRes) {
                                TextureRes tRes = (TextureRes) bg_res;
                                // Example: a texture file named "wood.jpg" gives the event name
                                // "bg_wood.jpg".
                                bgType = "bg_" + tRes.getImageFileName();

                                templateView.setBackground(1, tRes);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // If applying the resource threw, bgType keeps its earlier value, so the click
                    // is logged under the previous type.
                    if (!TextUtils.isEmpty(selectedBgName) && !TextUtils.isEmpty(bgType)) {
                        Map<String, String> flurryParams = new HashMap<>();
                        flurryParams.put("Click", selectedBgName);
                        FlurryAgent.logEvent(bgType, flurryParams);
                    }
                }
            }

        });
        FrameLayout.LayoutParams bgparams = (FrameLayout.LayoutParams) bgView.getLayoutParams();
        if (bgparams == null)
            bgparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgparams.gravity = Gravity.BOTTOM;
        // The index check keeps the panel from being added to subFunctionLayout a second time.
        if (subFunctionLayout.indexOfChild(bgView) < 0)
            subFunctionLayout.addView(bgView, bgparams);

        int height = ScreenUtil.dip2px(this, 120.0F);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, height, 0.0F);
        translateAnimation.setDuration(300L);
        bgView.startAnimation(translateAnimation);
    }

    /**
     * After the parent applies the template, a positive initFrameIndex opens the frame panel
     * through showPhotoEditor. Otherwise the layout menu is toggled and the horizontal list, if
     * present, is refreshed.
     */
    @Override
    protected void applyTemplate() {
        super.applyTemplate();

        if (initFrameIndex > 0)
            showPhotoEditor();
        else {
            toggleLayoutMenu();
            if (horizonList != null)
                horizonList.refreshList();
        }

    }

    /**
     * Runs on the UI thread 200 ms later: it opens the frame panel, highlights the item at
     * initFrameIndex, and applies that frame from FrameBorderProvider to the template, setting
     * frameUseTag. Any exception is swallowed, which leaves the frame as it was.
     */
    public void showPhotoEditor() {
        try {
            templateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        toggleFrame();
                        if (templateFrameView != null) {
                            templateFrameView.setItemClick(initFrameIndex);
                        }
                        FrameBorderProvider frameBorderProvider = new FrameBorderProvider(CollageActivity.this);
                        FrameBorderRes frameBorderRes = frameBorderProvider.getRes(initFrameIndex);
                        frameRes = frameBorderRes;
                        templateView.setFrame(frameRes);
                        frameUseTag = "FrameUse_" + frameBorderRes.getName();
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the initial frame index and the frame banner switch before anything uses them. It then
     * builds the exit dialog content, creates the ad view, logs the show events and loads the
     * "editor_banner" banner into adBanner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrameIndex = getIntent().getIntExtra("init_frame", 0);
        frameBannerShown = FunctionSwitch.isOn("collage_frame_function_banner_show");
        loadTemplateInfo();
        adManager = new BannerAdView(this);
        Map<String, String> flurry = new HashMap<>();
        flurry.put("collage1", "show");
        FlurryAgent.logEvent("collage", flurry);
        FirebaseAnalytics.getInstance(this).logEvent("collage_show", null);

        new BannerAdLoader("editor_banner", this, adBanner).load();
        AdTracker.log(AdPlacement.collageEnter(), "enter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Back is handled in this order: the text view, then keyHandler, then the open panel, and only
     * outside edit mode the exit dialog. Every key returns false from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null && instaTextView.handleBackKey())
                return false;

            if (keyHandler == null || !keyHandler.onKeyDown(keyCode, event)) {
                if (inEditMode == true) {
                    try {
                        if (bgView != null) {
                            // With the background picker content open, the first back closes only
                            // the content and a second back closes the panel.
                            if (bgView.getContentShow()) {
                                bgView.hideContent();
                            } else {
                                hideSubMenu();
                                animateTranslation(-slideDistance, 0);
                            }
                        } else {
                            hideSubMenu();
                            animateTranslation(-slideDistance, 0);
                        }
                    } catch (Exception e) {
                    }


                } else {
                    confirmExit();
                }
            }
        }


        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clearing both flags lets the next save start the share screen again, and a fresh ad is
     * requested for the next save.
     */
    @Override
    protected void onResume() {
        super.onResume();
        saveFinished = false;
        shareDone = false;
        if (adManager != null) {
            adManager.loadAd();
        }
    }

    @Override
    public EnumAd getAdPosition() {
        return EnumAd.TopAD;
    }

    /**
     * Logs the back event to both analytics services, then shows the exit confirmation dialog.
     */
    @Override
    public void confirmExit() {
        Map<String, String> flurry = new HashMap<>();
        flurry.put("collage", "back");
        FlurryAgent.logEvent("collage", flurry);
        FirebaseAnalytics.getInstance(this).logEvent("collage_back", null);
        shareCollage();
    }

    private ViewStickerBarView stickerBar;

    ViewGroupBgNew bgView;

    /**
     * Last filter chosen; it is kept when the filter panel is reopened, and intensity changes act
     * on it.
     */
    FilterItem selectedFilter = null;
    /**
     * Name of the last applied filter, logged as the filter used when the collage is saved.
     */
    String filterName = "";

    ViewFiltersNewBar filtersBar;

    /**
     * Builds a new filter bar on each call and adds it once to subFunctionLayout at the bottom,
     * sliding it up from 120 dp below over 300 ms. Selecting a filter or changing its intensity
     * applies it to every photo in the template behind a processing indicator.
     */
    @Override
    public void openFilter() {

        resetMenus();
        animateTranslation(0, -slideDistance);
        inEditMode = true;
        filtersBar = new ViewFiltersNewBar(this);
        filtersBar.setOnFilterChangeListener(new ViewFiltersNewBar.OnFilterChangeListener() {
            @Override
            public void onFilterSelected(FilterItem fRes) {
                // A non-null pick replaces the current selection and a null pick keeps it; with
                // nothing ever selected, a null pick returns without applying anything.
                if (selectedFilter == null && fRes != null) {
                    selectedFilter = fRes;
                } else if (selectedFilter != null && fRes != null && selectedFilter != fRes) {
                    selectedFilter = fRes;
                }
                if (selectedFilter == null) {
                    return;
                }
                // The processing indicator stays up until the template reports through the
                // listener that the filter has been applied.
                showProcessing();
                FilterGroup filter = new FilterGroup();
                filter.addFilter(selectedFilter.getFilterType());

                templateView.setAllFilter(CollageActivity.this, filter, selectedFilter.getStrength(), new TemplateView.OnFilterAppliedListener() {

                    @Override
                    public void onApplied() {
                        dismissProcessing();
                    }
                });
                filterName = selectedFilter.getName();
                if (!TextUtils.isEmpty(filterName)) {
                    Map<String, String> flurryParams = new HashMap<String, String>();
                    flurryParams.put("FilterClick", filterName);
                    FlurryAgent.logEvent("Collage", flurryParams);
                }
            }

            @Override
            public void onBack() {
                hideSubMenu();
                animateTranslation(-slideDistance, 0);
            }

            @Override
            public void onIntensityChanged(int progress) {
                if (selectedFilter != null) {
                    showProcessing();
                    // The strength is stored on the selected FilterItem itself, and every later
                    // apply reads it back with getStrength.
                    selectedFilter.setStrength(progress);
                    FilterGroup filter = new FilterGroup();
                    filter.addFilter(selectedFilter.getFilterType());

                    templateView.setAllFilter(CollageActivity.this, filter, selectedFilter.getStrength(), new TemplateView.OnFilterAppliedListener() {

                        @Override
                        public void onApplied() {
                            dismissProcessing();
                        }
                    });
                }

            }
        });

        int height = ScreenUtil.dip2px(this, 120.0F);
        FrameLayout.LayoutParams bgparams = (FrameLayout.LayoutParams) filtersBar.getLayoutParams();
        if (bgparams == null)
            bgparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgparams.gravity = Gravity.BOTTOM;
        if (subFunctionLayout.indexOfChild(filtersBar) < 0)
            subFunctionLayout.addView(filtersBar, bgparams);
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, height, 0);
        transAnim.setDuration(300);
        filtersBar.startAnimation(transAnim);

    }

    ViewOnlineTemplateFrame templateFrameView;

    /**
     * Acts as a toggle: the first call builds the frame panel, 170 dp high, and slides it up over
     * animDuration. The panel reports selection, download start and end, and back. resetPanels
     * releases it and clears the field, so the next call builds it again.
     */
    @Override
    public void toggleFrame() {
        RelativeLayout.LayoutParams templateFrameParams;
        // A second call while the frame panel exists closes it and slides the bars back down.
        if (templateFrameView != null) {
            hideSubMenu();
            animateTranslation(-slideDistance, 0);
        } else {
            hideSubMenu();
            inEditMode = true;
            resetMenus();
            animateTranslation(0, -slideDistance);

            templateFrameView = new ViewOnlineTemplateFrame(this, null);
            templateFrameParams = (RelativeLayout.LayoutParams) templateFrameView.getLayoutParams();
            int height = ScreenUtil.dip2px(this, 170.0F);
            if (templateFrameParams == null)
                templateFrameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            templateFrameView.setLayoutParams(templateFrameParams);
            TranslateAnimation transAnim = new TranslateAnimation(0, 0, height, 0);
            transAnim.setDuration(animDuration);
            subFunctionLayout.addView(templateFrameView);
            templateFrameView.setOnTemplateFrameSeletorListener(new ViewOnlineTemplateFrame.TemplateSelectListener() {
                @Override
                public void onTemplateSelected(WBRes tRes) {
                    templateView.clearSelection();
                    if (tRes == null) {
                        return;
                    }
                    // The selected resource is cast to FrameBorderRes before it is set on the
                    // template and tagged for analytics.
                    frameRes = (FrameBorderRes) tRes;
                    templateView.setFrame(frameRes);
                    frameUseTag = "FrameUse_" + tRes.getName();
                    if (!TextUtils.isEmpty(frameUseTag)) {
                        Map<String, String> flurryParams = new HashMap<>();
                        flurryParams.put("FrameClick", frameUseTag);
                        FlurryAgent.logEvent("Collage", flurryParams);
                    }


                }

                @Override
                public void onDownloadEnd() {
                    hideDownloadAnim();

                }

                @Override
                public void onBack() {
                    hideSubMenu();
                    // With the banner switch off, the bars slide back by 100 dp instead of the
                    // full slideDistance.
                    if (frameBannerShown) {
                        animateTranslation(-slideDistance, 0);
                    } else {
                        int height = ScreenUtil.dip2px(CollageActivity.this, 100.0F);
                        animateTranslation(-height, 0);
                    }
                    templateView.clearSelection();

                }

                @Override
                public void onDownloadStart() {
                    showDownloadAnim();

                }
            });

            templateFrameView.startAnimation(transAnim);
        }


    }

    /**
     * Uri of the last stored collage. onBitmapReady clears it before each save and onSaved fills
     * it; the share screen starts only while it is non-null.
     */
    Uri savedUri;

    /**
     * With hide set, gives the image container a 75 dp bottom margin and sets availableHeight to
     * the screen height minus 180 dp; for example 1920 px minus 540 px at density 3 gives 1380 px.
     * In every case it then tears down each panel that exists: the sticker bar is removed and
     * destroyed, the filter and background panels are removed, and the frame panel is released.
     */
    @Override
    public void resetPanels(boolean hide) {
        super.resetPanels(hide);

        if (hide) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) collageImageContainer.getLayoutParams();
            param.bottomMargin = ScreenUtil.dip2px(this, 75);
            int maxHeight = ScreenUtil.screenHeight(this);
            int height = ScreenUtil.dip2px(this, 180);
            availableHeight = maxHeight - height;
            resetMenus();
        }


        if (stickerBar != null) {
            rootLayout.removeView(stickerBar);
            stickerBar.destroy();
            stickerBar = null;
        }

        if (filtersBar != null) {
            subFunctionLayout.removeView(filtersBar);
            filtersBar = null;
        }

        if (bgView != null) {
            subFunctionLayout.removeView(bgView);
            bgView = null;
        }

        if (templateFrameView != null) {
            templateFrameView.release();
            templateFrameView = null;
        }
    }

    /**
     * Holds the rendered collage only between the save request and its callback, which recycles
     * it.
     */
    Bitmap resultBitmap;

    /**
     * Logs which background and filter were used, clears savedUri, and writes the bitmap as a JPEG
     * under the app's pictures directory in "CollageMaker". It then shows an ad, or marks the ad
     * step finished at once when there is no ad view.
     */
    @Override
    public void onBitmapReady(Bitmap bmp) {
        if (!TextUtils.isEmpty(bgType) && !TextUtils.isEmpty(savedBgName)) {
            Map<String, String> flurryParams = new HashMap<>();
            flurryParams.put("use", savedBgName);
            FlurryAgent.logEvent(bgType, flurryParams);
        }
        if (!TextUtils.isEmpty(filterName)) {
            Map<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("FilterUse", filterName);
            FlurryAgent.logEvent("Collage", flurryParams);
        }
        FirebaseAnalytics.getInstance(CollageActivity.this).logEvent("collage_save", null);
        resultBitmap = bmp;
        savedUri = null;
        SquareLib.onSave(this);

        BitmapSaver.save(this, resultBitmap, SaveDIR.PICTURESAPPDIR, "CollageMaker", Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaveFailed(Exception e) {
                // On failure the bitmap is recycled, the processing indicator is dismissed and
                // flurryLogged is reset; no share screen starts.
                if (resultBitmap != null && !resultBitmap.isRecycled())
                    resultBitmap.recycle();
                resultBitmap = null;
                dismissProcessing();
                flurryLogged = false;
            }

            @Override
            public void onSaved(String filename, Uri uri) {
                if (uri != null) {
                    savedUri = uri;
                }
                // The stored file is enough from here on, so the bitmap is recycled to free its
                // memory.
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }
                resultBitmap = null;
                // share only once the ad step has finished and the image is stored
                if (saveFinished && !shareDone) {
                    if (savedUri != null) {
                        shareDone = true;
                        initTagInput();
                        if (AppAdStatus.isEnabled(CollageActivity.this))
                            AdTracker.log(AdPlacement.collageSave(), "save");
                    }
                }


            }

        });
        if (adManager != null) {
            adManager.showAd(new BannerAdView.BannerAdListener() {
                @Override
                public void onAdClosed(boolean dimiss) {
                    // If the file is already stored, closing the ad starts the share screen and
                    // sets shareDone so onSaved does not start it again. If the file is not yet
                    // stored, saveFinished lets onSaved start the share screen when it arrives.
                    try {
                        saveFinished = true;
                        if (savedUri != null) {
                            shareDone = true;

                            initTagInput();
                            if (AppAdStatus.isEnabled(CollageActivity.this))
                                AdTracker.log(AdPlacement.collageSave(), "save");
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // With no ad view, the ad step counts as done at once, so only onSaved can start the
            // share screen.
            saveFinished = true;
        }

        Map<String, String> flurry = new HashMap<>();
        // Logs the save event to Flurry.
        flurry.put("collage1", "save");
        FlurryAgent.logEvent("collage", flurry);
    }
}
