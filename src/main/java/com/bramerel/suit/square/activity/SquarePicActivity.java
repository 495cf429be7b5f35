/*
 * Runs a one-photo editor that places an image on a resizable canvas (mainView) and lets the user
 * change its background, aspect, frame, border, filter, light effects, stickers, text and snap
 * captions, then export a composite bitmap. Each bottom-bar id opens one tool panel in squareRoot
 * or flRoot. Opening a panel shrinks the image container through its margins and maxViewHeight and
 * slides the top bar and banner up; resetBars removes every panel and restores the default layout.
 * currentBitmap is the working photo and blurBitmap the source for blur and mosaic backgrounds;
 * crop, enhance, adjust, shape-blur, remove and gallery results replace them through listeners or
 * onActivityResult. onCreate wires the views, and the photo loads on the first onResume.
 */
package com.bramerel.suit.square.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.miribex.blurimage.res.SwapImageBlurBitmap;
import com.miribex.stylefx.AdjustActivity;
import com.miribex.stylefx.AdjustConfig;
import com.miribex.stylefx.SwapBitmap;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.face.remove.view.IRemoveViewListener;
import com.face.remove.view.RemoveView;
import com.bramerel.suit.square.R;
import com.bramerel.suit.square.imagezoom.ImageViewTouchBase;
import com.bramerel.suit.square.square.SquareMainView;
import com.bramerel.suit.square.view.BoxSquareLoadindAdView;
import com.bramerel.suit.square.widget.LibSquareBottomBar;
import com.bramerel.suit.square.widget.Topbar;
import com.bramerel.suit.square.widget.bgleak.SquareBgLeakView;
import com.bramerel.suit.square.widget.border.SquareBorderOnlineView;
import com.bramerel.suit.square.widget.crop.CutEditView;
import com.bramerel.suit.square.widget.edit.SquareEditBarView;
import com.bramerel.suit.square.widget.favarite.SquareCommonBarView;
import com.bramerel.suit.square.widget.filterbar.SquareUILidowFilterView;
import com.bramerel.suit.square.widget.groupbg.SquareBgGroupView;
import com.bramerel.suit.square.widget.label.ISShowTextStickerView;
import com.bramerel.suit.square.widget.leak.SquareLeakView;
import com.bramerel.suit.square.widget.material.LibMaterialsActivity;
import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;
import com.bramerel.suit.square.widget.online_frame.SquareOnlineGroupFrameRes;
import com.bramerel.suit.square.widget.online_frame.view.SquareOnlineFrameView;
import com.bramerel.suit.square.widget.scale.SquareScaleView;
import com.bramerel.suit.square.widget.snap.BarrageBarView;
import com.bramerel.suit.square.widget.snap.ListenerKeyBackEditText;
import com.bramerel.suit.square.widget.sticker_online.SquareViewStickerBarView;
import com.bramerel.suit.square.widget.tools.EnhanceMaterialHelper;
import com.bramerel.suit.square.widget.tools.LibSquareToolBarBottom;
import com.bramerel.suit.square.widget.tools.SquareToolEnhanceView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.syssnap.DragSnapView;
import org.obvivex.syssnap.KeyboardLayout;
import org.obvivex.systext.TextManager;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import frame.FrameItem;
import ac.DensityUtil;
import colorpicker.ColorPickListener;
import f2.NativeAdManager;
import f8.MosaicFilter;
import colorbg.ColorBgRes;
import g2.RewardAdManager;
import g8.BitmapSaveUtil;
import g8.FilterUseEvent;
import imagebg.ImageBgRes;
import bgres.GradientBgRes;
import leakdata.LeakItem;
import listener.OnFrameOnlineListener;
import font.FontCache;
import font.FontRes;
import font.FontResManager;
import usage.StickerUsage;
import sticker.StickerRes;
import q4.Analytics;
import support.StickerSupport;
import r3.ThreadPool;
import r7.ImageSizeConfig;
import bitmapscale.BitmapScaler;
import ub.OnSaveListener;
import crop.BitmapCropper;
import crop.BitmapCropListener;
import filter.ImageItem;
import analytics.EventTracker;
import bitmapio.ImageUriHelper;

public class SquarePicActivity extends FragmentActivityTemplate implements SquareEditBarView.OnSizeEditBarViewListener, ColorPickListener, Topbar.OnTopBarListener {

    /**
     * Where a banner ad goes. getAdPosition returns TOP here, and onCreate loads the banner into
     * adBanner only in that case.
     */
    public enum EADEnum {
        TOP,
        BOTTOM,
        NOAD,
    }

    /**
     * Hosts panels placed with RelativeLayout rules (edit, filter, scale, sticker, border, frame,
     * popular, crop, remove, enhance); flRoot holds the background, leak and light panels, which
     * are placed by gravity.
     */
    public RelativeLayout squareRoot;
    public FrameLayout flRoot;
    protected FrameLayout imageContainer;

    /**
     * Photo source, read from the launching intent. It is replaced when enhance, shape blur or
     * remove produces a new saved file, and it is passed to the shape-blur screen as the "uri"
     * extra.
     */
    protected Uri imageUri;


    /**
     * Working photo shown in mainView. Crop, enhance, adjust, shape-blur and remove results
     * replace it, and it feeds the blur, mosaic and enhance tools.
     */
    protected Bitmap currentBitmap;
    private Bitmap cacheBitmap;
    protected Topbar topBar;
    protected LibSquareBottomBar bottomBar;
    /**
     * Set before the asynchronous load in onResume starts, so a later resume never reloads the
     * photo.
     */
    private boolean bitmapLoaded = false;
    /**
     * Pixel size passed to the loader. The 1080 default is overwritten with
     * ImageSizeConfig.getLoadSize before the first load, and the value is also sent to the
     * shape-blur screen.
     */
    protected int imageSize = 1080;
    protected SquareMainView mainView;
    protected Bitmap resultBitmap = null;

    /**
     * True while a tool panel, text edit or snap edit is open. When it is set, the back key closes
     * the panel instead of showing the exit dialog.
     */
    public boolean inEditMode = false;
    /**
     * Boxed flag that onBitmapLoaded reads with !, so it must be non-null before the photo
     * arrives; onCreate sets it to false. False makes the first layout fit the photo's own aspect.
     */
    private Boolean pictureFlag;

    LibSquareToolBarBottom toolBarBottom;
    FrameLayout secondBottomBar;
    private SquareEditBarView editBarView;
    /**
     * Running product of the zoom steps from the edit bar. onSizeEditClick uses it to decide
     * whether a step zooms further or undoes an earlier opposite step.
     */
    private float zoomScale = 1.0f;
    private SquareScaleView scaleView;
    SquareToolEnhanceView enhanceView;

    CutEditView cropView;
    public ISShowTextStickerView stickerView;
    private SquareViewStickerBarView stickerBarView;

    private SquareOnlineFrameView onlineFrameView;
    private SquareBorderOnlineView borderView;
    SquareBgGroupView bgGroupView;

    /**
     * Banner container that slides together with the top bar in animateTopBars.
     */
    LinearLayout adBanner;
    /**
     * Square/original aspect toggle. Opening a panel hides it and resetBars shows it again.
     */
    View switchView;
    SeekBar blurSeekBar;
    /**
     * Same SeekBar object as blurSeekBar after initViews runs, so blur and mosaic share one
     * control.
     */
    SeekBar mosaicSeekBar;
    SquareLeakView leakView;
    SquareBgLeakView bgLeakView;
    private SquareUILidowFilterView filterView;
    private SquareCommonBarView commonBarView;
    /**
     * Blur strength on a 0-100 scale. It is divided by 100 and multiplied by 55 in
     * setBlurBackground, so the default 20 gives a blur radius of 11.
     */
    int blurProgress = 20;
    /**
     * Mosaic block size on the 0-10 slider. setMosaicBackground raises any value below 2 to 2.
     */
    int mosaicProgress = 2;
    /**
     * Active background kind: 0 for an image, color or gradient, 1 for blur, 2 for mosaic.
     * onCommonItemClick reads 1 to tell a repeated blur tap from the first one.
     */
    int backgroundType = 0;
    /**
     * Set from the aShader argument of setMosaicBackground and read when the mosaic finishes, to
     * decide whether mainView also gets a mosaic intensity. The shadow item clears it.
     */
    boolean blurEnabled = false;
    private String filterUse = "";
    private String shotUse = "";

    /**
     * Analytics tag for the applied frame: "local", the online group name, or empty after
     * onFrameNone. saveResult logs it when it is not empty.
     */
    private String frameUse = "";
    private String commonTag = "";


    /**
     * Shadow toggle state. On applies a shadow of 15 and off applies 0; resetBackground and the
     * mosaic item force it off.
     */
    private boolean shadowEnabled = false;
    /**
     * Armed when a popular-bar tap hides the visible blur slider. The blur item then opens the
     * gallery instead of showing the slider again. resetBars disarms it.
     */
    private boolean blurFromSeekFlag = false;
    /**
     * Set when a mosaic finishes, as the longer side of the source bitmap divided by 9. A 1080×720
     * photo gives 120.
     */
    private int mosaicIntensity = 0;
    /**
     * Last chosen filter position. It is passed to each new filter bar so the bar opens on the
     * same item.
     */
    int filterIndex = 0;

    /**
     * Observed in initViews to mark switchView selected while the canvas is not square.
     */
    private MutableLiveData<Boolean> ratioData = new MutableLiveData<>();
    /**
     * Whether a real frame is applied. frameSelectedData mirrors it and shows the compare button
     * while it is true.
     */
    boolean frameSelectedFlag = false;

    private MutableLiveData<Boolean> frameSelectedData = new MutableLiveData<>();
    private boolean overlayEnabled = false;

    /**
     * Source image for blur and mosaic backgrounds: the photo by default, or an image picked in
     * the gallery through request 3.
     */
    private Bitmap blurBitmap;

    /**
     * Press-and-hold compare button. It hides the frame while pressed and shows only while a frame
     * is selected.
     */
    protected View contractView;
    /**
     * Set in onCreate: topBarOffset is 50 dp and bottomOffset 115 dp. These are the distances
     * animateTopBars slides the bars. The smaller one is for panels that keep a 65 dp top margin;
     * the larger is for panels that move the image to the top.
     */
    protected int topBarOffset;
    protected int bottomOffset;
    /**
     * Whether the canvas is currently square. switchRatio reads it to pick the opposite layout and
     * then flips it; updateMainViewSize recomputes it from ratio.
     */
    boolean squareRatio = true;
    /**
     * Canvas width divided by height. updateMainViewSize uses it to refit mainView whenever
     * maxViewHeight changes, so the chosen aspect survives opening and closing panels.
     */
    private float ratio = 1.0f;

    /**
     * Tallest the canvas may be: screen height minus the space reserved for bars. The default
     * reserves 195 dp (115 top plus 80 bottom margin), and each panel changes the margins and this
     * value together.
     */
    protected int maxViewHeight = 720;
    protected int screenWidth = 720;

    protected int screenHeight;

    private Dialog backDialog;
    private View backAdView;

    /**
     * Whether the background came from the blur slider. If so, showBgBar opens its slider at
     * blurProgress; otherwise it opens at 0.
     */
    boolean blurFromSeek = true;

    /**
     * Background kind for analytics: "blur", "select", "color", "gradient" or "bg_<name>".
     * saveResult logs it under "Square" when it is not empty.
     */
    protected String bgTag = "";
    private boolean strawEnabled = false;
    /**
     * Duration in milliseconds of the bar slides and the panel slide-in animations.
     */
    int animDuration = 150;

    /**
     * Makes saveResult build the export only once. onResume clears it so the next visit can save
     * again.
     */
    protected boolean resultReady = false;
    /**
     * Frame applied last. The name "ori" marks the no-frame choice, and showFrameBar checks for
     * it.
     */
    protected SquareFrameRes frameRes = null;
    private View topBackView;
    private TextManager textManager;
    private View downloadFailToast;

    protected DragSnapView dragSnapView;
    protected BarrageBarView barrageView;
    protected ListenerKeyBackEditText snapEditText;
    protected InputMethodManager inputMethodManager;
    protected int snapTopMargin;
    protected FrameLayout snapLayout;
    protected KeyboardLayout keyboardLayout;

    RemoveView removeView = null;
    /**
     * Passed to RemoveView.enableShowAd when the remove tool opens.
     */
    protected boolean adEnabled = true;
    /**
     * Output file of shape blur or remove. When its bitmap is applied, this URI replaces imageUri.
     */
    private Uri shapeBlurUri;
    Dialog removeDialog;

    BoxSquareLoadindAdView loadingAdView;
    /**
     * Set by onAdEarn and cleared by showSucc. onAdColse applies the remove result only while it
     * is set.
     */
    private boolean rewardEarned;
    /**
     * True while the download spinner is showing. The back key then hides the spinner instead of
     * doing anything else.
     */
    boolean isDownloading = false;

    /**
     * Callbacks from the online frame panel. A selection sets the frame-selected state and goes to
     * applyLocalFrame or applyOnlineFrame. Hue, size and alpha go straight to mainView, and
     * onFrameNone installs an empty resource named "ori".
     */
    private OnFrameOnlineListener frameListener = new OnFrameOnlineListener() {
        @Override
        public void onClose() {
            frameSelectedFlag = false;
            frameSelectedData.setValue(frameSelectedFlag);
            inEditMode = false;
            resetBars();
            // Reverses the bottomOffset slide that showFrameBar started.
            animateTopBars(-bottomOffset, 0);
        }

        @Override
        public void onDownloadFail() {
            hideDownloadAnim();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While the failure notice is visible, further failures are ignored; the 2000
                    // ms timer hides it so the next failure can show it again.
                    if (downloadFailToast.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    downloadFailToast.setVisibility(View.VISIBLE);
                    downloadFailToast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadFailToast.setVisibility(View.GONE);
                        }
                    }, 2000L);
                }
            });
        }

        @Override
        public void onFrameNone() {
            frameSelectedFlag = false;
            frameSelectedData.setValue(frameSelectedFlag);
            // An empty SquareFrameRes named "ori" marks "no frame". showFrameBar reads that name
            // to keep the compare button hidden.
            SquareFrameRes noneRes = new SquareFrameRes();
            noneRes.setName("ori");
            frameRes = noneRes;
            mainView.setFrame(noneRes);
            frameUse = "";
            EventTracker.logFrameEvent("frame_none");
        }

        @Override
        public void onFrameHueChanged(int hue) {
            if (mainView != null) {
                mainView.setFrameHue(hue);
            }
        }

        @Override
        public void onFrameSizeChanged(int size) {
            if (mainView != null) {
                mainView.setFrameSize(size);
            }
        }

        @Override
        public void onFrameAlphaChanged(int alpha) {
            if (mainView != null) {
                mainView.setFrameAlpha(alpha);
            }
        }

        @Override
        public void onFrameSelected(SquareOnlineGroupFrameRes groupRes, int itemPos) {
            if (groupRes != null) {
                frameSelectedFlag = true;
                frameSelectedData.setValue(frameSelectedFlag);
                if (groupRes.isLocalRes()) {
                    applyLocalFrame(groupRes, itemPos);
                } else {
                    applyOnlineFrame(groupRes, itemPos);
                }
            }
        }

        @Override
        public void onDownloadStart() {
            showDownloadAnim();
        }

        @Override
        public void onDownloadFinish() {
            hideDownloadAnim();
        }
    };

    /**
     * Gates the remove tool behind a rewarded ad. showSucc preloads the next ad and clears
     * rewardEarned, and onAdEarn sets it. On close, the remove result is applied only if the
     * reward was earned; otherwise a toast says the ad was not finished.
     */
    private RewardAdManager.RewardAdListener rewardAdListener = new RewardAdManager.RewardAdListener() {
        @Override
        public void onAdColse() {
            if (loadingAdView != null) {
                loadingAdView.hide();
            }
            if (rewardEarned && removeView != null) {
                if (shapeBlurUri != null) {
                    imageUri = shapeBlurUri;
                }
                // Takes the RemoveView output only if it is a live bitmap different from the
                // current one, then reapplies it through mainView together with any adjust effect.
                Bitmap image = removeView.getImage();
                if (image != null && image != currentBitmap && !image.isRecycled()) {
                    currentBitmap = image;
                }
                mainView.setPictureImageBitmapWithAdjustEffect(currentBitmap);
                resetBars();
                return;
            }
            showRewardNotFinishToast();
        }

        @Override
        public void onAdTimeOut() {
            // Reports a timeout only while the loading overlay is still up, so a timeout after the
            // user dismissed it shows nothing.
            if (loadingAdView != null && loadingAdView.isShow()) {
                loadingAdView.hide();
                showAdNotReadyToast();
            }
        }

        @Override
        public void reloadAd() {
            if (loadingAdView != null) {
                loadingAdView.show();
            }
        }

        @Override
        public void showFail(int code) {
            if (loadingAdView != null) {
                loadingAdView.hide();
            }
        }

        @Override
        public void showSucc() {
            RewardAdManager adManager = getRemoveAdManager();
            if (adManager != null) {
                adManager.loadAd(SquarePicActivity.this, null);
            }
            rewardEarned = false;
            if (loadingAdView != null) {
                loadingAdView.hide();
            }
        }

        @Override
        public void onAdEarn() {
            rewardEarned = true;
        }
    };

    /**
     * Flips the eyedropper mode and redraws mainView so the change is visible at once.
     */
    private void toggleStraw() {
        strawEnabled = !strawEnabled;
        mainView.setStrawable(strawEnabled);
        mainView.invalidate();
    }

    /**
     * Opens the zoom/rotate/flip bar. An existing bar is first torn down by resetBars. The
     * container gets a 65 dp top and 170 dp bottom margin and the canvas is refit before the bar
     * is added. Taps come back through onSizeEditClick.
     */
    private void showEditBar() {
        if (editBarView != null) {
            resetBars();
        }
        animateTopBars(0, -topBarOffset);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 170);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        // 195 + 40 dp equals the 65 dp top plus 170 dp bottom margins set just above, so the refit
        // canvas fills the shrunken container exactly. showFilterBar, showBgLeakBar, showCommonBar
        // and showLeakBar use the same numbers.
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 40);
        updateMainViewSize();
        if (editBarView == null) {
            editBarView = new SquareEditBarView(this);
            editBarView.setOnSizeEditBarViewListener(this);
        }

        // The bar is pinned to the bottom by changing the layout params that squareRoot assigns
        // during addView.
        squareRoot.addView(editBarView);
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) editBarView.getLayoutParams();
        if (editParam == null) {
            editParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Opens a new filter bar at filterIndex. A pick stores the index, records a FilterUseEvent and
     * gives the ImageItem to mainView. Close runs resetBars, which also releases the bar.
     */
    private void showFilterBar() {
        if (filterView != null) {
            resetBars();
        }
        inEditMode = true;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 170);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 40);
        updateMainViewSize();
        animateTopBars(0, -topBarOffset);
        filterView = new SquareUILidowFilterView(this, filterIndex);
        filterView.setTitleVisiblie(View.VISIBLE);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {

            @Override
            public void onFilterSelected(WBRes filterData, int currentIndex, int groupIndex, String filterName) {
                // Remembered so that reopening the bar highlights the same filter.
                filterIndex = currentIndex;
                new FilterUseEvent(SquarePicActivity.this, groupIndex, filterName);
                mainView.setFilter((ImageItem) filterData, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {

                    }
                });
            }


            @Override
            public void onClose() {
                resetBars();
                animateTopBars(-topBarOffset, 0);
            }
        });
        squareRoot.addView(filterView);
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) filterView.getLayoutParams();
        if (editParam == null) {
            editParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Closes any panel, then asks the text manager for a new text. The edit listener set in
     * initTextManager then sets inEditMode.
     */
    private void showTextBar() {
        resetBars();
        textManager.addText();
    }

    /**
     * Handles the popular bar. Index 0 sets a white background, 1 toggles the eyedropper, 2
     * handles blur, 4 toggles shadow, 5 toggles overlay and 6 applies mosaic. Other indexes only
     * update the slider state and commonTag.
     */
    private void onCommonItemClick(int item) {

        // A tap while the slider shows a blur background hides the slider and arms
        // blurFromSeekFlag, so a blur tap now goes to the gallery. In any other state the flag is
        // disarmed.
        if (blurSeekBar != null && blurSeekBar.getVisibility() == View.VISIBLE && backgroundType == 1) {
            blurFromSeekFlag = true;
            blurSeekBar.setVisibility(View.GONE);

            if (commonBarView != null) {
                commonBarView.setImgAddVisible(true);
            }
        } else {
            blurFromSeekFlag = false;
            if (commonBarView != null) {
                commonBarView.setImgAddVisible(false);
            }
        }
        // mosaicSeekBar is the same object as blurSeekBar, so this hides the shared slider
        // whichever tool showed it.
        if (mosaicSeekBar != null && mosaicSeekBar.getVisibility() == View.VISIBLE) {
            mosaicSeekBar.setVisibility(View.GONE);
            if (commonBarView != null) {
                commonBarView.setImgAddVisible(false);
            }
        }

        commonTag = "Common_" + String.valueOf(item);

        // Index 0 is handled alone. The chain below starts at 1, so 0 triggers nothing else.
        if (item == 0)
            resetBackground();
        if (item == 1)
            toggleStraw();
        else if (item == 2) {
            mainView.setStrawable(false);

            // Trace: on the first blur tap the slider is hidden, so the flag stays false; the else
            // branch shows the slider and arms the flag. On a second tap the prelude hides the
            // slider and arms the flag again, so this branch runs and opens the gallery with
            // request 3.
            if (blurBitmap != null && blurFromSeekFlag == true) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 3);
            } else {
                blurFromSeekFlag = true;
                if (commonBarView != null) {
                    commonBarView.setImgAddVisible(true);
                }
                showBlurSeekBar();
            }
        } else if (item == 4) {
            mainView.setStrawable(false);
            blurEnabled = false;
            if (!shadowEnabled) {
                mainView.setShadow(15);
                shadowEnabled = true;
            } else {
                mainView.setShadow(0);
                shadowEnabled = false;
            }
        } else if (item == 5) {
            mainView.setStrawable(false);
            overlayEnabled = !overlayEnabled;
            mainView.setIsOverlay(overlayEnabled);
        } else if (item == 6) {
            // The mosaic is applied at block size 2 at once, and showMosaicSeekBar then reapplies
            // it at mosaicProgress. The shadow is set to 0 here, so its flag is cleared to match.
            setMosaicBackground(2, currentBitmap, true, false);
            mainView.setStrawable(false);
            showMosaicSeekBar();
            mainView.setMosaicIntensity(mosaicIntensity);
            mainView.setShadow(0);
            shadowEnabled = false;
        }
    }

    /**
     * Opens the aspect-ratio bar. Its callback fits the chosen ratio inside screenWidth ×
     * maxViewHeight and stores the ratio, so later refits keep the chosen aspect.
     */
    private void showScaleBar() {
        if (scaleView != null) {
            resetBars();
        }
        animateTopBars(0, -topBarOffset);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 170);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 40);
        updateMainViewSize();
        scaleView = new SquareScaleView(this, ratio);
        scaleView.setListener(new SquareScaleView.OnScaleListener() {

            @Override
            public void onRatioChanged(float ratio) {
                if (mainView == null)
                    return;
                // Example: screenWidth 1080 and maxViewHeight 1500 give 0.72. A 1:1 pick is wider
                // than that, so the canvas is 1080 × 1080. A 9:16 pick (0.5625) is narrower, so
                // the canvas is 843 × 1500.
                float mwRatio = screenWidth / (float) maxViewHeight;
                // -1 requests the photo's own aspect, taken from currentBitmap's width and height.
                if (ratio == -1) {

                    if (currentBitmap != null && !currentBitmap.isRecycled())
                        ratio = currentBitmap.getWidth() / (float) currentBitmap.getHeight();
                }
                squareRatio = !(ratio != 1);
                ratioData.setValue(squareRatio);
                SquarePicActivity.this.ratio = ratio;
                int w;
                int h;
                if (ratio > mwRatio) {
                    w = screenWidth;
                    h = (int) (w / ratio);
                } else {
                    h = maxViewHeight;
                    w = (int) (h * ratio);
                }
                float oWRatio = 1.0f;
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    oWRatio = currentBitmap.getWidth() / (float) currentBitmap.getHeight();
                }
                // isO marks a landscape photo. resizeMainView then keeps the width exact for it
                // and the height exact otherwise.
                boolean isO = oWRatio > 1;

                resizeMainView(w, h, isO);

                mainView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            }

            @Override
            public void onClose() {
                animateTopBars(-topBarOffset, 0);
                resetBars();
            }
        });
        // An empty click listener makes the bar clickable, so taps on it are consumed and don't
        // reach the views underneath.
        scaleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // 165 dp tall, inside the 170 dp bottom margin reserved above.
        int sh = DensityUtil.dip2px(this, 165);
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) scaleView.getLayoutParams();
        if (editParam == null) {
            editParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    sh);
        }
        editParam.width = DensityUtil.getScreenWidth(this);
        editParam.height = sh;
        editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleView.setLayoutParams(editParam);
        squareRoot.addView(scaleView);
    }

    /**
     * Builds the export. It logs usage tags, renders mainView at up to ImageSizeConfig.getSaveSize
     * pixels, draws the text layer over the result and passes the bitmap to onResultBitmapReady.
     * resultReady blocks a second build until the next onResume.
     */
    private void saveResult() {

        // The analytics calls are wrapped so that a logging failure never stops the save.
        try {
            if (frameUse != null && frameUse != "") {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("FrameUse", frameUse);
                Analytics.logEvent("share", map);
            }
            if (filterUse != null && filterUse != "") {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("FilterUse", filterUse);
                Analytics.logEvent("share", map);
            }
            if (shotUse != null && shotUse != "") {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ShotUse", shotUse);
                Analytics.logEvent("share", map);
            }
            if (!TextUtils.isEmpty(bgTag)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BgUse", bgTag);
                Analytics.logEvent("Square", map);
            }

        } catch (Exception e) {
        }

        // Checked after the analytics, so repeated taps still log but the bitmap is built only
        // once.
        if (resultReady)
            return;
        resultReady = true;

        int maxsize = ImageSizeConfig.getSaveSize(this);
        // The previous export is recycled before a new one is made, so whoever received the
        // earlier bitmap through onResultBitmapReady must not keep drawing it.
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        try {
            resultBitmap = mainView.createResultBitmap(maxsize);
        } catch (OutOfMemoryError e) {

            // retry at 90% of the previous size on each out-of-memory failure
            int max1 = (int) (maxsize * 0.9f);
            try {
                resultBitmap = mainView.createResultBitmap(max1);
            } catch (OutOfMemoryError e1) {
                // Example: a save size of 3000 tries 3000, then 2700, then 2430. A third failure
                // only closes the loading dialog.
                int max2 = (int) (max1 * 0.9f);
                try {
                    resultBitmap = mainView.createResultBitmap(max2);
                } catch (OutOfMemoryError e2) {
                    dismissLoadingDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The text layer is stretched from its own size to the full result size and recycled
            // right after it is drawn.
            Bitmap textBitmap = textManager.getTextBitmap();
            if (textBitmap != null) {
                canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                        new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                if (!textBitmap.isRecycled())
                    textBitmap.recycle();
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        // Sticker usage is reported and the result delivered even if the text overlay step failed.
        StickerUsage.onSaveFinish(this);
        onResultBitmapReady(resultBitmap);

        Map<String, String> map2 = new HashMap<>();
        map2.put("square_top_event", "share");
        Analytics.logEvent("square_top_event", map2);
    }

    /**
     * Popular item 0. It turns off eyedropper, shadow and mosaic intensity, paints a plain white
     * background and records the color in mainView.bgColor.
     */
    private void resetBackground() {
        mainView.setStrawable(false);
        mainView.setShadow(0);
        mainView.setMosaicIntensity(0);
        shadowEnabled = false;
        int c = Color.WHITE;
        Drawable drawable = new ColorDrawable(c);
        mainView.bgColor = c;
        mainView.setSquareBackground(drawable);
    }

    /**
     * Writes an enhanced bitmap as PNG to square_cache/cache.png under the app's external files
     * folder; the path is the same on every call. Only after a successful save does the bitmap
     * become currentBitmap, with the saved URI as imageUri. Both outcomes close the enhance view,
     * and a failure leaves the photo unchanged.
     */
    private void saveEnhancedBitmap(final Bitmap bmp) {
        showLoadingDialog();
        BitmapSaveUtil.init(getApplicationContext());
        BitmapSaveUtil util = BitmapSaveUtil.getInstance();
        String P_O_PATH = getExternalFilesDir(null).getAbsolutePath();
        String PHOTO_OUT_PATH_N = P_O_PATH + File.separator + "square_cache";
        File dir = new File(PHOTO_OUT_PATH_N);
        // mkdirs creates square_cache and any missing parent folders before the save starts.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String PHOTO_OUT_PATH = PHOTO_OUT_PATH_N + File.separator + "cache.png";
        util.setSaveData(getApplicationContext(), bmp, PHOTO_OUT_PATH, Bitmap.CompressFormat.PNG);
        util.setOnSaveListener(new OnSaveListener() {

            @Override
            public void onSaveFail(Exception e) {
                dismissLoadingDialog();

                if (enhanceView != null && enhanceView.getParent() != null) {
                    ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                }
                enhanceView = null;
            }

            @Override
            public void onSaveSuccess(Uri uri) {
                dismissLoadingDialog();
                // The old photo is recycled only when the new bitmap is a different live object,
                // so the bitmap that is kept is never recycled.
                if (bmp != null && !bmp.isRecycled() && bmp != currentBitmap) {
                    currentBitmap.recycle();
                    currentBitmap = null;
                }
                currentBitmap = bmp;
                imageUri = uri;
                mainView.setPictureImageBitmapWithAdjustEffect(currentBitmap);
                if (enhanceView != null && enhanceView.getParent() != null) {
                    ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                }
                enhanceView = null;
                resetBars();
            }
        });
        util.execute();
    }

    /**
     * Paints a blurred copy of blurBitmap as the canvas background, using currentBitmap when
     * blurBitmap is missing or recycled. It resets the hue, scales the source to 400 px (200 px if
     * that fails) and blurs it. A radius of 0 skips the blur and leaves only the scaled image.
     * Errors are dropped and the old background stays.
     */
    private void setBlurBackground(float blurRadius) {
        try {
            mainView.setHueValue(0f);
            mainView.applyHue();
            mainView.setStrawable(false);
            Bitmap bmpBlur = null;
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                blurBitmap = currentBitmap;
            }
            bmpBlur = BitmapScaler.scale(blurBitmap, 400, 400);
            if (bmpBlur == null || bmpBlur.isRecycled()) {
                try {
                    bmpBlur = BitmapScaler.scale(blurBitmap, 200, 200);
                } catch (Exception e) {
                }
            }
            if (blurRadius != 0 && bmpBlur != null && !bmpBlur.isRecycled()) {
                try {
                    // Example: slider 20 gives 0.2 and a radius of 11; slider 100 gives 55.
                    int radius = (int) (blurRadius * 55);
                    bmpBlur = FastBlurFilter.blur(bmpBlur, radius, true);
                } catch (Exception e) {

                }
            }


            if (bmpBlur != null && !bmpBlur.isRecycled()) {
                Drawable bg = new BitmapDrawable(getResources(), bmpBlur);
                bg.setDither(true);
                mainView.setSquareBackground(bg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the shared slider as a 0-100 blur control while the popular bar is open. It then
     * applies blur at blurProgress and marks the blur background type whether or not the slider
     * was shown.
     */
    private void showBlurSeekBar() {

        if (blurBitmap != null) {
            if (commonBarView != null) {

                commonBarView.setBlurImage(blurBitmap);
            }
        }
        if (commonBarView != null) {
            blurSeekBar.setVisibility(View.VISIBLE);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While dragging, only a value of exactly 0 is applied live; any other value
                    // is applied when the finger lifts.
                    float to = seekBar.getProgress() / 100f;
                    if (to == 0) {
                        setBlurBackground(to);
                    }
                    backgroundType = 1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    blurProgress = seekBar.getProgress();
                    float to = seekBar.getProgress() / 100f;
                    setBlurBackground(to);
                    backgroundType = 1;
                }
            });
        }
        setBlurBackground(blurProgress / 100f);
        backgroundType = 1;
    }

    /**
     * Applies the bundled frame at itemPos in the group, loaded from assets. An out-of-range
     * position throws before any field changes, and the exception is dropped.
     */
    private void applyLocalFrame(SquareOnlineGroupFrameRes frameRes, int itemPos) {
        try {
            SquareFrameRes frameBorderRes = frameRes.getFrameBorderResList().get(itemPos);
            frameBorderRes.setContext(this.getApplicationContext());
            frameBorderRes.setImageType(WBRes.LocationType.ASSERT);
            this.frameRes = frameBorderRes;
            mainView.setFrame(frameBorderRes);
            frameUse = "local";
            EventTracker.logFrameUse("local");
        } catch (Exception e) {
        }
    }

    /**
     * Sets mainView to about w × h with a top margin of 0. The two branches differ only in which
     * side is copied exactly and which is recomputed through the float ratio. For example, w 1080
     * and h 810 give a ratio of 1.333 and about 1080 × 810 either way, but rounding can shift the
     * recomputed side by a pixel.
     */
    private void resizeMainView(int w, int h, boolean isO) {
        float ratio = w * 1.0f / h;
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        if (!isO) {
            rl.width = (int) (h * ratio);
            rl.height = h;
        } else {
            rl.width = w;
            rl.height = (int) (w / ratio);
        }
        rl.topMargin = 0;
        mainView.setLayoutParams(rl);
    }

    /**
     * Reuses the shared slider as a 0-10 block-size control that applies only on release, then
     * applies the current block size once.
     */
    private void showMosaicSeekBar() {
        if (commonBarView != null) {
            mosaicSeekBar.setVisibility(View.VISIBLE);
            mosaicSeekBar.setMax(10);
            mosaicSeekBar.setProgress(mosaicProgress);
            mosaicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mosaicProgress = seekBar.getProgress();
                    setMosaicBackground(mosaicProgress, currentBitmap, true, false);
                    backgroundType = 2;
                }
            });
        }

        setMosaicBackground(mosaicProgress, currentBitmap, true, false);
        backgroundType = 2;
    }

    /**
     * Builds a frame for a downloaded group from eight PNG pieces under the app's external files
     * folder. The old frame is cleared first, so a failure leaves the canvas without a frame.
     */
    private void applyOnlineFrame(SquareOnlineGroupFrameRes frameRes, int itemPos) {

        try {
            mainView.clearFrame();
            SquareFrameRes data = new SquareFrameRes();
            data.setImageType(WBRes.LocationType.ONLINE);
            String P_O_PATH = this.getExternalFilesDir(null).getAbsolutePath();
            String ZIP_PATH = P_O_PATH + File.separator + "frame" + File.separator + frameRes.getUniqid();
            // Item folders are one-based and two digits wide: itemPos 0 uses "01" and itemPos 11
            // uses "12". The resource name joins the group id and that folder, for example
            // "<uniqid>_01".
            ZIP_PATH += File.separator + String.format(Locale.US, "%02d", itemPos + 1);
            // The single-letter files are the four edges and the hyphenated ones the four corners;
            // the same layout is used for online borders in showBorderBar.
            data.setTopPath(ZIP_PATH + File.separator + "t.png");
            data.setBottomPath(ZIP_PATH + File.separator + "b.png");
            data.setLeftPath(ZIP_PATH + File.separator + "l.png");
            data.setRightPath(ZIP_PATH + File.separator + "r.png");

            data.setLeftTopPath(ZIP_PATH + File.separator + "l-t.png");
            data.setLeftBottomPath(ZIP_PATH + File.separator + "l-b.png");
            data.setRightTopPath(ZIP_PATH + File.separator + "r-t.png");
            data.setRightBottomPath(ZIP_PATH + File.separator + "r-b.png");


            data.setContext(this.getApplicationContext());

            data.setName(frameRes.getUniqid() + "_" + String.format("%02d", itemPos + 1));
            this.frameRes = data;
            mainView.setFrame(data);
            frameUse = frameRes.getName();
            EventTracker.logFrameUse(frameUse);
        } catch (Exception e) {
        }
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread, as the ad callbacks do.
     */
    private void showRewardNotFinishToast() {
        String tip = getString(R.string.box_sqaure_remove_ad_not_finish_tip);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SquarePicActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes the cropped file at the URI's path and makes it the current photo. A null URI or an
     * unreadable file leaves the photo as it was. The crop view is removed in every case.
     */
    private void onCropFinished(Uri cropImageUri) {
        if (cropImageUri != null) {
            String filePath = cropImageUri.getPath();
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            if (bmp != null && !bmp.isRecycled()) {
                currentBitmap = bmp;
                mainView.setPictureImageBitmapWithAdjustEffect(currentBitmap);
            } else {
                Toast.makeText(SquarePicActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }
        dismissLoadingDialog();
        squareRoot.removeView(cropView);
        cropView = null;
        resetBars();
    }

    private void showAdNotReadyToast() {
        String tip = getString(R.string.box_sqaure_remove_ad_not_ready_tip);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SquarePicActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the exit dialog whose content initBackDialog built. backAdView is reused by every
     * dialog, so it is detached from its old parent first. The window is made full screen width
     * and docked at the bottom.
     */
    public void showBackDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        ViewGroup p = (ViewGroup) backAdView.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        b.setView(backAdView);
        backDialog = b.create();
        backDialog.show();
        Window window = backDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.square_back_dialog_trans_bg);
        getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        int digW = DensityUtil.getScreenWidth(this);
        params.width = digW;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Opens the background panel in flRoot with a 65 dp top and 210 dp bottom margin, reserving
     * 275 dp (195 + 80). Its callbacks switch between blur (slider or gallery image), image, color
     * and gradient backgrounds and change the hue.
     */
    public void showBgBar() {
        if (bgGroupView != null) {
            resetBars();
        }
        animateTopBars(0, -topBarOffset);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 210);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 80);
        updateMainViewSize();
        bgGroupView = new SquareBgGroupView(this);
        // The slider opens at the stored blur strength only when the background came from it;
        // after a color, image or gradient it opens at 0.
        if (blurFromSeek) {
            bgGroupView.setSeekBarProgress(blurProgress);
        } else {
            bgGroupView.setSeekBarProgress(0);
        }
        bgGroupView.setOnViewBgItemChangeListener(new SquareBgGroupView.ViewBgItemChangeListener() {

            @Override
            public void onSure() {
                animateTopBars(-topBarOffset, 0);
                resetBars();
            }

            @Override
            public void onBlurSelected() {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 3);
                    bgTag = "select";
                } catch (Exception e) {

                }
            }

            @Override
            public void onBlurChanged(int progress) {
                mainView.setHueValue(0f);
                mainView.applyHue();
                blurProgress = progress;
                float blurRadius = progress / 100f;
                // Moving the slider makes currentBitmap the blur source again whenever a different
                // live image had been picked before.
                if (blurBitmap != null && !blurBitmap.isRecycled() && blurBitmap != currentBitmap) {
                    blurBitmap = currentBitmap;
                }
                setBlurBackground(blurRadius);

                backgroundType = 1;
                blurFromSeek = true;
                bgTag = "blur";
            }

            @Override
            public void onBgSelected(WBRes bgData, String name) {
                if (bgData != null) {
                    commonTag = name;
                    blurFromSeek = false;
                    // Image backgrounds are copied into a new ImageBgRes with the same file,
                    // location and fit type. ONLINE files are decoded here directly from their
                    // path; other locations load through the loadImageBitmap callback.
                    if (bgData instanceof ImageBgRes) {
                        bgTag = "bg_" + name;
                        mainView.setHueValue(0f);
                        WBImageRes ldata = (WBImageRes) bgData;
                        ImageBgRes itemBg = new ImageBgRes();
                        itemBg.setContext(SquarePicActivity.this);
                        itemBg.setImageFileName(ldata.getImageFileName());
                        if (ldata.getImageType() == WBRes.LocationType.ASSERT) {
                            itemBg.setImageType(WBRes.LocationType.ASSERT);
                        } else if (ldata.getImageType() == WBRes.LocationType.CACHE) {
                            itemBg.setImageType(WBRes.LocationType.CACHE);
                        } else if (ldata.getImageType() == WBRes.LocationType.ONLINE) {
                            itemBg.setImageType(WBRes.LocationType.ONLINE);
                        }
                        // TITLE fit tiles the image in both directions; other fits draw the image
                        // once across the drawable's bounds.
                        if (ldata.getFitType() == WBImageRes.FitType.TITLE) {
                            itemBg.setFitType(WBImageRes.FitType.TITLE);
                        } else if (ldata.getFitType() == WBImageRes.FitType.SCALE) {
                            itemBg.setFitType(WBImageRes.FitType.SCALE);
                        }

                        if (itemBg.getImageType() == WBRes.LocationType.ONLINE) {
                            Bitmap bmp = BitmapFactory.decodeFile(itemBg.getImageFileName());
                            if (bmp != null && !bmp.isRecycled()) {

                                Drawable bg = new BitmapDrawable(getResources(), bmp);
                                if (itemBg.getFitType() == WBImageRes.FitType.TITLE) {
                                    ((BitmapDrawable) bg).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                }
                                bg.setDither(true);
                                backgroundType = 0;
                                mainView.setSquareBackground(bg);
                            }
                        } else {
                            itemBg.loadImageBitmap(SquarePicActivity.this, new WBImageRes.OnResImageLoadListener() {

                                @Override
                                public void onImageLoadFinish(Bitmap bitmap) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        Drawable bg = new BitmapDrawable(getResources(), bitmap);
                                        if (itemBg.getFitType() == WBImageRes.FitType.TITLE) {
                                            ((BitmapDrawable) bg).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        }
                                        bg.setDither(true);
                                        backgroundType = 0;
                                        mainView.setSquareBackground(bg);
                                    }
                                }

                                @Override
                                public void onImageLoadFail() {

                                }
                            });
                        }
                    } else if (bgData instanceof ColorBgRes) {
                        // A color background also records the color in mainView.bgColor, as
                        // resetBackground does.
                        int c = ((ColorBgRes) bgData).getColor();
                        Drawable drawable = new ColorDrawable(c);
                        mainView.bgColor = c;
                        backgroundType = 0;
                        mainView.setSquareBackground(drawable);
                        bgTag = "color";
                    } else if (bgData instanceof GradientBgRes) {
                        GradientBgRes ldata = (GradientBgRes) bgData;
                        GradientDrawable drawable = ldata.getGradientDrawable();
                        mainView.setSquareBackground(drawable);
                        backgroundType = 0;
                        mainView.applyHue();
                        bgTag = "gradient";
                    }
                }
            }

            @Override
            public void onHueChanged(float hue) {
                mainView.setHueValue(hue);
                mainView.applyHue();
            }

            @Override
            public void onDownloadStart() {
                SquarePicActivity.this.showDownloadAnim();
            }

            @Override
            public void onDownloadFinish() {
                SquarePicActivity.this.hideDownloadAnim();
            }
        });
        // Added to flRoot, so resetBars removes it from flRoot. It is placed by gravity rather
        // than RelativeLayout rules.
        flRoot.addView(bgGroupView);
        int sh = DensityUtil.dip2px(this, 210);
        FrameLayout.LayoutParams editParam = (FrameLayout.LayoutParams) bgGroupView.getLayoutParams();
        if (editParam == null) {
            editParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    sh);
        }
        editParam.height = sh;
        editParam.gravity = Gravity.BOTTOM;
        bgGroupView.setLayoutParams(editParam);
    }

    /**
     * Opens the light-effect panel in flRoot with the standard 235 dp reservation and slides it up
     * from below. Picking an item passes it to mainView.setLightBitmap.
     */
    public void showBgLeakBar() {
        if (bgLeakView != null) {
            resetBars();
        }
        animateTopBars(0, -topBarOffset);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 170);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 40);
        updateMainViewSize();
        bgLeakView = new SquareBgLeakView(this);
        bgLeakView.setOnBgLeakItemClick(new SquareBgLeakView.BgLeakItemListener() {

            @Override
            public void onSureClick() {
                resetBars();
                animateTopBars(-topBarOffset, 0);
            }

            @Override
            public void onItemClick(WBImageRes item, int position) {
                mainView.setLightBitmap(item);
            }
        });
        flRoot.addView(bgLeakView);
        int sh = DensityUtil.dip2px(this, 165);
        FrameLayout.LayoutParams editParam = (FrameLayout.LayoutParams) bgLeakView.getLayoutParams();
        if (editParam == null) {
            editParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    sh);

        }
        editParam.height = sh;
        editParam.gravity = Gravity.BOTTOM;
        bgLeakView.setLayoutParams(editParam);
        startSlideUpAnimation(bgLeakView, sh);
    }

    /**
     * Toggles the border panel. If it is open, it is closed. Otherwise the other panels close and
     * a new border panel opens, with the image moved to the top (no top margin, 245 dp bottom
     * margin) and the bars slid up by bottomOffset.
     */
    protected void showBorderBar() {
        if (borderView != null) {
            resetBars();
            borderView = null;
        } else {
            resetBars();
            if (borderView == null) {
                borderView = new SquareBorderOnlineView(this, null);
                borderView.setOnSquareFrameSeletorListener(new SquareBorderOnlineView.FrameSelectListener() {


                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onDownloadFinished() {

                    }

                    @Override
                    public void onSureClick() {
                        resetBars();
                        inEditMode = false;
                        animateTopBars(-bottomOffset, 0);
                    }

                    @Override
                    public void onFrameSelected(final FrameItem data) {
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put("square", data.getName());
                            Analytics.logEvent("square_frame", map);
                            // Online borders get their eight piece paths filled in before they are
                            // applied; bundled borders go to setBorder unchanged. The loading
                            // dialog closes when mainView reports completion.
                            if (data.isOnline) {
                                String P_O_PATH = getExternalFilesDir(null)
                                        .getAbsolutePath();
                                String ZIP_PATH = P_O_PATH + File.separator + "frame";
                                // Border pieces come from <app files>/frame/<name>_data, where the
                                // border view unzips them; a different layout from the frame folder.
                                ZIP_PATH += File.separator + data.name + "_data";

                                data.setTopPath(ZIP_PATH + File.separator + "t.png");
                                data.setBottomPath(ZIP_PATH + File.separator + "b.png");
                                data.setLeftPath(ZIP_PATH + File.separator + "l.png");
                                data.setRightPath(ZIP_PATH + File.separator + "r.png");

                                data.setLeftTopPath(ZIP_PATH + File.separator + "l-t.png");
                                data.setLeftBottomPath(ZIP_PATH + File.separator + "l-b.png");
                                data.setRightTopPath(ZIP_PATH + File.separator + "r-t.png");
                                data.setRightBottomPath(ZIP_PATH + File.separator + "r-b.png");
                                data.setContext(getApplicationContext());

                            }
                            mainView.setBorder(data, new OnFilterFinishedListener() {

                                @Override
                                public void postFinished() {
                                    dismissLoadingDialog();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
                inEditMode = true;
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
                rl.bottomMargin = DensityUtil.dip2px(this, 245);
                rl.topMargin = 0;
                maxViewHeight = screenHeight - DensityUtil.dip2px(this, 245);
                updateMainViewSize();
                animateTopBars(0, -bottomOffset);
                squareRoot.addView(borderView);
                RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) borderView.getLayoutParams();
                int sh = DensityUtil.dip2px(this, 240);
                if (editParam == null) {
                    editParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sh);
                }
                editParam.width = DensityUtil.getScreenWidth(this);
                editParam.height = sh;
                editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                borderView.setLayoutParams(editParam);
            }
        }
    }

    /**
     * Sends bottom-bar ids to tools: 1 canvas ratio, 2 blur background, 3 background, 4 leak, 5
     * filter, 6 sticker, 7 edit, 8 text, 9 crop, 16 frame, 17 adjust screen, 18 border, 19
     * shape-blur screen, 20 popular, 21 light effect, 22 remove, 23 tools bar, 24 snap. Most ids
     * log a module event first.
     */
    protected void onBottomItemClick(int id) {
        switch (id) {
            case 1:
                logModuleEvent("canvas");
                mainView.setStrawable(false);
                showScaleBar();
                switchView.setVisibility(View.GONE);
                break;
            case 2:
                logModuleEvent("blur");
                // Blur is painted before the panel opens, so the background already shows the
                // stored strength.
                setBlurBackground(blurProgress / 100f);
                backgroundType = 1;
                blurFromSeek = true;
                showBgBar();
                switchView.setVisibility(View.GONE);
                break;
            case 3:
                logModuleEvent("bg");
                mainView.setStrawable(false);
                showBgBar();
                switchView.setVisibility(View.GONE);
                break;
            case 4:
                logModuleEvent("leak");
                showLeakBar();
                switchView.setVisibility(View.GONE);
                break;
            case 5:
                logModuleEvent("filter");
                mainView.setStrawable(false);
                showFilterBar();
                switchView.setVisibility(View.GONE);
                break;
            case 6:
                logModuleEvent("sticker");
                // Sticker setup is posted to the UI thread queue instead of running inline.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mainView.setStrawable(false);
                        showStickerBar();
                        switchView.setVisibility(View.GONE);
                    }
                });
                break;
            case 7:
                logModuleEvent("edit");
                mainView.setStrawable(false);
                showEditBar();
                switchView.setVisibility(View.GONE);
                break;
            case 8:
                logModuleEvent("text");
                mainView.setStrawable(false);
                showTextBar();
                switchView.setVisibility(View.GONE);
                break;
            case 9:
                logModuleEvent("crop");
                showCropView();
                break;
            case 16:
                logModuleEvent("frame");
                showFrameBar();
                switchView.setVisibility(View.GONE);
                break;
            case 17:
                try {
                    logModuleEvent("adjust");
                    resetBars();
                    // The adjust screen gets the photo through the SwapBitmap holder. Its filter
                    // comes back through AdjustConfig when request 17 returns.
                    SwapBitmap.setSwapBitmap(currentBitmap);
                    Intent it = new Intent(this, AdjustActivity.class);
                    it.putExtra("OnSrcBitmapEdit", true);
                    startActivityForResult(it, 17);
                } catch (Exception e) {

                }
                break;
            case 18:
                logModuleEvent("border");
                showBorderBar();
                switchView.setVisibility(View.GONE);
                break;
            case 19:
                try {
                    logModuleEvent("shape");
                    resetBars();
                    shapeBlurUri = null;
                    // Shape blur gets the bitmap through SwapImageBlurBitmap plus the URI and load
                    // size as extras; request 18 handles the result. shapeBlurUri is cleared so an
                    // old path is not taken over.
                    SwapImageBlurBitmap.setSwapBitmap(currentBitmap);
                    Intent it = new Intent(this, SquareShapeBlurActivity.class);
                    it.putExtra("uri", imageUri);
                    it.putExtra("bitmap_size", imageSize);
                    startActivityForResult(it, 18);
                } catch (Exception e) {

                }
                break;
            case 20:
                logModuleEvent("popular");
                showCommonBar();
                switchView.setVisibility(View.GONE);
                break;
            case 21:
                logModuleEvent("effect");
                showBgLeakBar();
                switchView.setVisibility(View.GONE);
                break;
            case 22:
                logModuleEvent("remove");
                showRemoveView();
                break;
            case 23:
                toggleToolsBar();
                break;
            case 24:
                logModuleEvent("snap");
                toggleSnapBar(false);
                break;
            default:
                break;
        }

        // Every id, including unknown ones and ids that open another screen, ends with inEditMode
        // true, so the next back press runs resetBars first.
        inEditMode = true;

    }

    /**
     * Covers the screen with a crop view over the current photo. Cancel removes it and finish goes
     * to onCropFinished. While it exists, the back key is forwarded to it.
     */
    public void showCropView() {
        cropView = new CutEditView(this);
        cropView.setCropBitmap(currentBitmap);
        cropView.setOnCutViewListener(new CutEditView.OnCutViewListener() {
            @Override
            public void onCancel() {
                squareRoot.removeView(cropView);
                cropView = null;
                resetBars();
            }

            @Override
            public void onCropFinish(Uri path) {
                onCropFinished(path);
            }
        });
        squareRoot.addView(cropView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Runs when the photo first arrives. It shows the photo with size scaling on and makes it both
     * the working photo and the blur source. It then paints the default blur (radius 11 at
     * progress 20) and sets the first aspect with setSquareRatio(!pictureFlag); with pictureFlag
     * false, that fits the photo's own aspect.
     */
    protected void onBitmapLoaded(Bitmap bmp) {
        mainView.setPictureImageBitmap(bmp);
        mainView.setSizeScaleEnable(true);
        currentBitmap = bmp;
        blurBitmap = bmp;
        bitmapLoaded = true;
        setBlurBackground(blurProgress / 100f);
        setSquareRatio(!pictureFlag);
    }

    /**
     * Opens the popular bar with the standard 235 dp reservation. The blur source is reset to
     * currentBitmap and shown as the bar's thumbnail, and item taps go to onCommonItemClick.
     */
    protected void showCommonBar() {
        if (commonBarView != null) {
            resetBars();
        }

        animateTopBars(0, -topBarOffset);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 170);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 40);
        updateMainViewSize();

        commonBarView = new SquareCommonBarView(this);
        commonBarView.findViewById(R.id.favorite_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animateTopBars(-topBarOffset, 0);
                resetBars();
            }
        });
        commonBarView.setOnCommonClickedListener(new SquareCommonBarView.OnCommonClickedListener() {

            @Override
            public void onCommonClicked(int index) {
                onCommonItemClick(index);
            }
        });

        inEditMode = true;
        blurBitmap = currentBitmap;
        commonBarView.setBlurImage(blurBitmap);
        commonBarView.setImgAddVisible(false);


        int sh = DensityUtil.dip2px(this, 165);
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) commonBarView.getLayoutParams();
        if (editParam == null) {
            editParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    sh);
        }
        editParam.width = DensityUtil.getScreenWidth(this);
        editParam.height = sh;
        editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        commonBarView.setLayoutParams(editParam);
        squareRoot.addView(commonBarView);
    }

    /**
     * Opens the online frame panel with the image moved up (245 dp bottom margin, no top margin)
     * and the bars slid by bottomOffset. The compare button shows only if a real frame, named
     * anything but "ori", is already applied.
     */
    public void showFrameBar() {
        if (onlineFrameView != null) {
            resetBars();
        }
        inEditMode = true;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 245);
        rl.topMargin = 0;
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 245);
        updateMainViewSize();
        animateTopBars(0, -bottomOffset);
        onlineFrameView = new SquareOnlineFrameView(this);
        onlineFrameView.setOnFrameOnlineListener(frameListener);
        squareRoot.addView(onlineFrameView);
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) onlineFrameView.getLayoutParams();
        int sh = DensityUtil.dip2px(this, 240);
        if (editParam == null) {
            editParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sh);
        }
        editParam.width = DensityUtil.getScreenWidth(this);
        editParam.height = sh;
        editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        onlineFrameView.setLayoutParams(editParam);
        if (frameRes != null && !"ori".equals(frameRes.getName()))
            frameSelectedFlag = true;
        else
            frameSelectedFlag = false;
        frameSelectedData.setValue(frameSelectedFlag);
    }

    /**
     * Opens the leak panel in flRoot and slides it up. A new leak starts at rotation 0 and
     * strength 100, and later rotation and strength changes go straight to mainView.
     */
    public void showLeakBar() {
        if (leakView != null) {
            resetBars();
        }

        animateTopBars(0, -topBarOffset);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 170);
        rl.topMargin = DensityUtil.dip2px(this, 65);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195 + 40);
        updateMainViewSize();
        leakView = new SquareLeakView(this);
        leakView.setOnLeakItemClick(new SquareLeakView.LeakItemClickListener() {

            @Override
            public void onSureClick() {
                resetBars();
                animateTopBars(-topBarOffset, 0);
            }

            @Override
            public void onLeakSelected(LeakItem data) {
                data.setRotate(0);
                data.setStrength(100);
                mainView.setLeak(data, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {

                    }
                });
            }

            @Override
            public void onRotationChanged(float rotate) {
                mainView.setLeakRorate(rotate, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {

                    }
                });
            }

            @Override
            public void onStrengthChanged(int strength) {
                mainView.setLeakStrength(strength, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {

                    }
                });
            }
        });
        flRoot.addView(leakView);
        int sh = DensityUtil.dip2px(this, 165);
        FrameLayout.LayoutParams editParam = (FrameLayout.LayoutParams) leakView.getLayoutParams();
        if (editParam == null) {
            editParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    sh);
        }
        editParam.height = sh;
        editParam.gravity = Gravity.BOTTOM;
        leakView.setLayoutParams(editParam);
        startSlideUpAnimation(leakView, sh);
    }

    /**
     * Opens the full-screen remove tool. The remove ad is preloaded when a manager exists, and
     * shapeBlurUri is cleared. A hidden loading-ad overlay is created the first time and kept for
     * later removes until the cancel dialog drops it.
     */
    protected void showRemoveView() {
        shapeBlurUri = null;
        RewardAdManager interstitialAdManager = getRemoveAdManager();
        if (interstitialAdManager != null) {
            interstitialAdManager.loadAd(this, null);
        }
        removeView = new RemoveView(this);
        removeView.setRemoveViewListener(new IRemoveViewListener() {
        });


        removeView.enableShowAd(adEnabled);
        squareRoot.addView(removeView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        if (loadingAdView == null) {
            loadingAdView = new BoxSquareLoadindAdView(SquarePicActivity.this);
            squareRoot.addView(loadingAdView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            loadingAdView.hide();
        }
    }

    /**
     * Opens the sticker bar with a 275 dp bottom reservation and no top margin, slid up by
     * bottomOffset. Picked stickers load asynchronously before they are added.
     */
    public void showStickerBar() {
        if (stickerBarView != null) {
            resetBars();
        }

        inEditMode = true;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 275);
        rl.topMargin = 0;
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 275);
        updateMainViewSize();
        animateTopBars(0, -bottomOffset);
        stickerBarView = new SquareViewStickerBarView(this);
        stickerBarView.setOnStickerItemClickListener(new SquareViewStickerBarView.StickerBarListener() {

            @Override
            public void onMoreStickersClick() {
                Intent getMoreMaterialsIntent = new Intent(SquarePicActivity.this, LibMaterialsActivity.class);
                getMoreMaterialsIntent.putExtra("mode", 1);
                getMoreMaterialsIntent.putExtra("index", 0);
                startActivity(getMoreMaterialsIntent);
            }

            @Override
            public void onSureClick() {
                SquarePicActivity.this.resetBars();
                animateTopBars(-bottomOffset, 0);
            }

            @Override
            public void onStickerSelected(WBRes data, int position, final String bgName) {

                final StickerRes sitem = (StickerRes) data;
                sitem.loadImageBitmap(SquarePicActivity.this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        // No more than 10 stickers: an eleventh pick only shows a toast.
                        if (stickerView.getStickerCount() >= 10) {
                            String toast = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            stickerView.addBitmapSticker(bitmap, bgName);
                        }
                    }

                    @Override
                    public void onImageLoadFail() {
                        Toast.makeText(getApplicationContext(), "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDownloadStart() {
                SquarePicActivity.this.showDownloadAnim();
            }

            @Override
            public void onDownloadFinish() {
                SquarePicActivity.this.hideDownloadAnim();
            }
        });

        squareRoot.addView(stickerBarView);
        RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        if (editParam == null) {
            editParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        editParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBarView.setLayoutParams(editParam);
        squareRoot.invalidate();
    }

    /**
     * Opens the full-screen enhance tool for currentBitmap and hands it the ad managers. An
     * applied result that is a new, live bitmap goes through saveEnhancedBitmap before it replaces
     * the photo.
     */
    public void showEnhanceView() {
        try {
            RewardAdManager interstitialAdManager_standBy = getEnhanceAdManager();
            if (interstitialAdManager_standBy != null) {
                interstitialAdManager_standBy.loadAd(this, null);
            }
        } catch (Exception e) {
        }
        AIEffectBeanMaterial singleEffectMaterial = EnhanceMaterialHelper.getEnhanceMaterial();
        enhanceView = new SquareToolEnhanceView(this, singleEffectMaterial);
        enhanceView.setIsShowDoyouLike(false);
        enhanceView.setSuccessApplyText("Apply");
        enhanceView.setIsProcessingBackToAIList(true);
        enhanceView.setEnhanceBitmapSize(currentBitmap.getWidth(), currentBitmap.getHeight());
        enhanceView.setOnEnhanceToolListener(new SquareToolEnhanceView.OnEnhanceToolListener() {

            @Override
            public void onClose() {
                if (enhanceView != null && enhanceView.getParent() != null) {
                    ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                }
                enhanceView = null;
                resetBars();
            }

            @Override
            public void onApply(Bitmap bitmap) {
                FlurryEventUtils.sendFlurryEvent("square_tools", "tools_enhance", "success_complete");
                if (bitmap != null && !bitmap.isRecycled() && bitmap != currentBitmap) {
                    saveEnhancedBitmap(bitmap);
                }
            }
        });
        squareRoot.addView(enhanceView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        enhanceView.setRewardManager(getEnhanceAdManager());
        enhanceView.setNativeManager(getNativeAdManager());
        enhanceView.setImageBitmap(this, currentBitmap);
    }

    /**
     * Creates the tools bar once and reuses it. If the bar is attached, resetBars detaches it;
     * otherwise it is added to the second bottom bar at full size (-1 is MATCH_PARENT) and the
     * tools button is marked selected.
     */
    public void toggleToolsBar() {
        if (toolBarBottom == null) {
            secondBottomBar = (FrameLayout) findViewById(R.id.libsquare_second_bottom_bar);
            toolBarBottom = new LibSquareToolBarBottom(this);
            toolBarBottom.setOnSquareToolsBottomClickListener(new LibSquareToolBarBottom.OnSquareToolsBottomClickListener() {

                @Override
                public void onItemClick(int typeId) {
                    onToolsItemClick(typeId);
                }
            });
        }
        if (toolBarBottom.getParent() != null) {
            resetBars();
        } else {
            logModuleEvent("tools");
            findViewById(R.id.fl_tools).setSelected(true);
            secondBottomBar.addView(toolBarBottom, new FrameLayout.LayoutParams(-1, -1));
            switchView.setVisibility(View.GONE);
        }
    }

    /**
     * 32 opens enhance; 33 reuses the crop path through onBottomItemClick(9). Other ids are
     * ignored.
     */
    public void onToolsItemClick(int typeId) {
        switch (typeId) {
            case 32:
                logModuleEvent("tools_enhance");
                showEnhanceView();
                break;
            case 33:
                logModuleEvent("tools_crop");
                onBottomItemClick(9);
                break;
        }

    }

    /**
     * Returns to the default layout: 115 dp top and 80 dp bottom margins, a 195 dp reservation and
     * a refit canvas. It removes and releases every tool panel, the tools bar and the remove view.
     * The top bar is not moved, so callers that slid it follow with animateTopBars. An exception
     * stops the remaining teardown and is printed.
     */
    protected void resetBars() {
        try {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            rl.bottomMargin = DensityUtil.dip2px(this, 80);
            rl.topMargin = DensityUtil.dip2px(this, 115);
            maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195);
            updateMainViewSize();
            switchView.setVisibility(View.VISIBLE);
            mainView.setStrawable(false);
            findViewById(R.id.fl_tools).setSelected(false);
            if (toolBarBottom != null && toolBarBottom.getParent() != null) {
                ((ViewGroup) toolBarBottom.getParent()).removeView(toolBarBottom);
                switchView.setVisibility(View.VISIBLE);
            }
            if (removeView != null && removeView.getParent() != null) {
                ((ViewGroup) removeView.getParent()).removeView(removeView);
            }
            removeView = null;
            if (editBarView != null) {
                squareRoot.removeView(editBarView);
                editBarView = null;
            }
            if (filterView != null) {
                squareRoot.removeView(filterView);
                filterView.release();
                filterView = null;
            }
            if (leakView != null) {
                flRoot.removeView(leakView);
                leakView = null;
            }
            if (bgLeakView != null) {
                flRoot.removeView(bgLeakView);
                bgLeakView = null;
            }
            if (bgGroupView != null) {
                flRoot.removeView(bgGroupView);
                bgGroupView = null;
            }
            if (scaleView != null) {
                squareRoot.removeView(scaleView);
                scaleView = null;
            }
            if (stickerBarView != null) {
                squareRoot.removeView(stickerBarView);
                stickerBarView.destroy();
                stickerBarView = null;
            }
            if (borderView != null) {
                squareRoot.removeView(borderView);
                borderView.release();
                borderView = null;
            }
            // Closing the frame panel also clears the frame-selected state, which hides the
            // compare button.
            if (onlineFrameView != null) {
                squareRoot.removeView(onlineFrameView);
                frameSelectedFlag = false;
                frameSelectedData.setValue(frameSelectedFlag);
                onlineFrameView.release();
                onlineFrameView = null;
            }
            if (blurSeekBar != null) {
                blurSeekBar.setVisibility(View.GONE);
            }
            inEditMode = false;
            blurFromSeekFlag = false;
            if (commonBarView != null) {
                squareRoot.removeView(commonBarView);
                commonBarView.setImgAddVisible(false);
                commonBarView = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Slides topBar and adBanner together along Y from s to e pixels over animDuration. Opening
     * uses (0, -offset) and closing (-offset, 0), so both calls must use the same offset for the
     * bars to end at 0.
     */
    protected void animateTopBars(float s, float e) {

        View[] arrays = new View[]{topBar, adBanner};
        for (int i = 0; i < 2; i++) {
            ObjectAnimator b = ObjectAnimator.ofFloat(arrays[i], "translationY", s, e).setDuration(animDuration);
            b.setInterpolator(new AccelerateDecelerateInterpolator());
            b.start();
        }

    }

    /**
     * Prepares snap editing with white text (-1) on translucent black (alpha 0x88), shows the edit
     * field and opens the keyboard.
     */
    public void startSnapEdit(boolean isNew) {
        dragSnapView.setSnapTextColor(-1);
        dragSnapView.setSnapBgColor(Color.parseColor("#88000000"));
        snapEditText.setVisibility(View.VISIBLE);

        showSoftInput(isNew);
    }

    /**
     * Every module click is logged as one "square" event, with the tool name under "module".
     */
    protected void logModuleEvent(String clickEvent) {
        HashMap<String, String> eventSSL = new HashMap<>();
        eventSSL.put("module", clickEvent);
        Analytics.logEvent("square", eventSSL);
    }

    /**
     * Builds a mosaic background from bmp asynchronously. The block size is at least 2, and the
     * source is scaled to just above 400 px so its side is a whole multiple of the block; a plain
     * 200 px scale is the fallback. When the mosaic finishes it becomes the canvas background, and
     * mosaicIntensity becomes a ninth of bmp's longer side.
     */
    public void setMosaicBackground(int mosaicIntensity, Bitmap bmp, boolean aShader, final boolean noR) {
        blurEnabled = aShader;
        int radius = mosaicIntensity;
        if (radius < 2)
            radius = 2;
        int unit = 400;
        // Example: radius 2 gives 400 + 2 - 0 = 402; radius 3 gives 400 + 3 - 1 = 402; radius 7
        // gives 406. Each is the first multiple of the block size above 400.
        unit = unit + radius - unit % radius;
        Bitmap bmpMosaic = BitmapScaler.scale(bmp, unit, unit);
        if (bmpMosaic == null || bmpMosaic.isRecycled()) {
            try {

                int max_n = 200;
                max_n = max_n - max_n % radius;
                bmpMosaic = BitmapScaler.scale(bmp, 200, 200);
                if (bmpMosaic == null || bmpMosaic.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) {

            }
        }
        MosaicFilter.mosaicAsync(bmpMosaic, radius, new MosaicFilter.OnMosaicListener() {

            @Override
            public void onMosaicFinish(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setDither(true);
                    int maxI = bmp.getWidth() > bmp.getHeight() ? bmp.getWidth() : bmp.getHeight();
                    SquarePicActivity.this.mosaicIntensity = maxI / 9;
                    mainView.setSquareBackground(drawable);
                    // With aShader set, mainView also gets the intensity; noR selects the
                    // two-argument call.
                    if (blurEnabled) {
                        if (!noR)
                            mainView.setMosaicIntensity(SquarePicActivity.this.mosaicIntensity);
                        else {
                            mainView.setMosaicIntensity(SquarePicActivity.this.mosaicIntensity, true);
                        }
                    }
                }
            }

            @Override
            public void onMosaicFail(String error) {
            }
        }, true);
    }

    /**
     * Refits the canvas to the stored ratio inside screenWidth × maxViewHeight and records whether
     * it is square. A ratio wider than that box fills the width; otherwise it fills the height.
     * Example: width 1080, max height 1400 and a 4:3 ratio (1.333 > 0.771) give 1080 × 810.
     */
    protected void updateMainViewSize() {
        float mvR = screenWidth * 1.0f / maxViewHeight;

        boolean sR = ratio == 1;
        squareRatio = sR;
        ratioData.setValue(sR);
        int w, h;
        if (ratio > mvR) {
            w = screenWidth;
            h = (int) (w / ratio);
        } else {
            h = maxViewHeight;
            w = (int) (h * ratio);
        }
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        rl.width = w;
        rl.height = h;
        rl.topMargin = 0;
        mainView.setLayoutParams(rl);
    }

    /**
     * Edit bar actions: 1 zooms in, 2 zooms out, 3 and 4 rotate by +90 and -90, 5 and 6 set
     * reversal to 180 or 0, and 7 restores the original. zoomScale tracks zoom so a step back
     * toward 1 undoes an earlier opposite step.
     */
    @Override
    public void onSizeEditClick(int cropType) {
        switch (cropType) {
            case 1:
                // At or above 1, each step multiplies by 1.1. Below 0.95 it undoes a 0.9 step.
                // Example: 0.81 becomes 0.9 and then 1.0. Between 0.95 and 1 nothing happens.
                if (zoomScale >= 1) {
                    mainView.zoom(1.1f);
                    zoomScale *= 1.1f;
                } else if (zoomScale < 0.95f) {
                    mainView.zoom(1 / 0.9f);
                    zoomScale = zoomScale * 1.0f / 0.9f;
                }
                break;
            case 2:
                // Mirror of case 1: at or below 1 each step multiplies by 0.9, and above 1.05 it
                // undoes a 1.1 step, so 1.21 goes back to 1.1 and then 1.0.
                if (zoomScale <= 1) {
                    mainView.zoom(0.9f);
                    zoomScale *= 0.9f;
                } else if (zoomScale > 1.05f) {
                    mainView.zoom(1 / 1.1f);
                    zoomScale = zoomScale * 1.0f / 1.1f;
                }
                break;
            case 3:
                mainView.setSizeRotation(90);

                break;
            case 4:
                mainView.setSizeRotation(-90);


                break;
            case 5:

                mainView.setSizeReversal(180);
                break;
            case 6:

                mainView.setSizeReversal(0);
                break;
            case 7:
                mainView.setOrignial();
                break;
        }
    }

    /**
     * Op 3 exports. Any top-bar op turns the eyedropper off first.
     */
    @Override
    public void onTopBarItemClick(int opType) {

        mainView.setStrawable(false);
        if (opType == 3) {
            saveResult();
        }
    }

    /**
     * Copies the edit text into the snap view only if it is not empty, so an empty field keeps the
     * previous caption. It then hides the field and the keyboard.
     */
    public void finishSnapEdit() {
        if (snapEditText.getText() != null && snapEditText.getText().length() > 0) {
            dragSnapView.setSnapText(snapEditText.getText());
        }
        snapEditText.setFocusable(false);
        snapEditText.setFocusableInTouchMode(false);
        snapEditText.setVisibility(View.INVISIBLE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(snapEditText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Marks a download in progress and shows the spinner on the UI thread, so it can be called
     * from any thread.
     */
    protected void showDownloadAnim() {
        isDownloading = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Acts only on RESULT_OK. Request 3 is a gallery image for the blur background, 17 the adjust
     * filter and 18 the shape-blur bitmap. 16 reads a result_path file on a pool thread and
     * applies it on the UI thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mainView.setStrawable(false);
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            // With no data URI, the helper tries the extras. If that also fails,
                            // the "data" extra bitmap becomes the blur source directly.
                            if (uri == null && data.getExtras() != null) {
                                uri = ImageUriHelper.getUriFromIntent(this, data);
                                if (uri == null) {
                                    Bundle bundle = data.getExtras();
                                    if (blurBitmap != currentBitmap && blurBitmap != null && !blurBitmap.isRecycled()) {
                                        blurBitmap.recycle();
                                        blurBitmap = null;
                                    }
                                    blurBitmap = (Bitmap) bundle.get("data");
                                    setBlurBackground(blurProgress / 100f);
                                    return;
                                }
                            }

                            if (uri != null) {
                                // The old blur source is recycled only when it is a separate
                                // bitmap from the photo, so the photo itself is never recycled
                                // here.
                                if (blurBitmap != null && !blurBitmap.isRecycled() && currentBitmap != null
                                        && blurBitmap != currentBitmap) {
                                    blurBitmap.recycle();
                                    blurBitmap = null;
                                }
                                if (currentBitmap == null && blurBitmap != null && !blurBitmap.isRecycled()) {
                                    blurBitmap.recycle();
                                    blurBitmap = null;
                                }
                                showLoadingDialog();
                                // Gallery images are cropped to 400 px, the same size
                                // setBlurBackground scales to. The callback posts back to the UI
                                // thread before painting.
                                BitmapCropper.crop(this, uri, 400, new BitmapCropListener() {

                                    @Override
                                    public void onBitmapCropFinish(Bitmap result) {
                                        try {
                                            if (result != null && !result.isRecycled()) {
                                                blurBitmap = result;
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        setBlurBackground(blurProgress / 100f);
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 16:
                    showLoadingDialog();
                    if (data != null) {
                        shapeBlurUri = (Uri) data.getParcelableExtra("result_path");
                        ThreadPool.getExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                if (shapeBlurUri != null) {
                                    try {
                                        final Bitmap bmp = BitmapFactory.decodeFile(shapeBlurUri.getPath());
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    if (bmp != null && !bmp.isRecycled()) {
                                                        if (shapeBlurUri != null) {
                                                            imageUri = shapeBlurUri;
                                                        }
                                                        currentBitmap = bmp;
                                                        mainView.setPictureImageBitmapWithAdjustEffect(currentBitmap);
                                                    } else {
                                                        Toast.makeText(SquarePicActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                }
                                                dismissLoadingDialog();
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 17:
                    try {
                        showLoadingDialog();
                        // The adjust screen leaves its filter in AdjustConfig. Applying it shows a
                        // loading dialog until mainView reports completion.
                        GPUImageFilter adjustFilter = AdjustConfig.getAdjustfilter();
                        mainView.setAdjust(adjustFilter, new OnFilterFinishedListener() {
                            @Override
                            public void postFinished() {
                                dismissLoadingDialog();
                            }
                        });
                    } catch (Exception e) {

                    }
                    break;
                case 18:
                    try {
                        // The bitmap from the swap holder replaces the photo. If it is missing,
                        // the early return skips the result and also skips super.onActivityResult.
                        Bitmap bitmap = SwapBitmap.getSwapBitmap();


                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (currentBitmap != null && !currentBitmap.isRecycled() && currentBitmap != bitmap) {
                                currentBitmap.recycle();
                            }
                            currentBitmap = bitmap;
                        } else {
                            return;
                        }
                        if (data != null) {
                            Uri uri = (Uri) data.getParcelableExtra("shape_blur_result");
                            shapeBlurUri = uri;
                            if (shapeBlurUri != null) {
                                imageUri = shapeBlurUri;
                            }
                        }
                        mainView.setPictureImageBitmapWithAdjustEffect(currentBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects the available typefaces for text and builds the views, snap editing, back dialog
     * and compare button. It then reads the photo URI from "SelectPicturePath" or "uri" and
     * finishes with a toast if neither is present. The photo itself loads in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_pic_activity_size);
        List<Typeface> typefaces = new LinkedList<>();
        FontResManager typefaceLoader = new FontResManager(this);
        for (int i = 0; i < typefaceLoader.getCount(); i++) {
            FontRes typefaceItem = typefaceLoader.getRes(i);
            if (typefaceItem.getTypeface(getApplicationContext()) != null) {
                typefaces.add(typefaceItem.getTypeface(getApplicationContext()));
            }
        }

        FontCache.setTypefaces(typefaces);
        initViews();
        initSnapViews();
        initBackDialog();

        contractView = findViewById(R.id.iv_contract);
        contractView.setVisibility(View.GONE);
        // Holding the compare button hides the frame and lifting shows it again. Returning true
        // keeps the whole gesture on this view.
        contractView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mainView.setFrameVisible(false);
                    EventTracker.logFrameEvent("frame_contrast");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mainView.setFrameVisible(true);
                }
                return true;
            }
        });
        frameSelectedData.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean b) {
                if (b) {
                    contractView.setVisibility(View.VISIBLE);
                } else {
                    contractView.setVisibility(View.GONE);

                }
            }
        });
        // Pushes the initial false so the compare button starts hidden.
        frameSelectedData.setValue(frameSelectedFlag);
        downloadFailToast = findViewById(R.id.res_download_fail_toast);
        downloadFailToast.setVisibility(View.GONE);
        topBarOffset = DensityUtil.dip2px(this, 50);
        bottomOffset = DensityUtil.dip2px(this, 115);
        initTextManager("SquareLite");

        Intent it = getIntent();
        imageUri = (Uri) it.getParcelableExtra("SelectPicturePath");
        if (imageUri == null) {
            imageUri = (Uri) it.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(getApplicationContext(), "load image failed", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else {
            String imagePathRaw = imageUri.toString();
            if (!TextUtils.isEmpty(imagePathRaw) && imagePathRaw.startsWith("/storage/")) {
                File f = new File(imagePathRaw);
                imageUri = Uri.fromFile(f);
            }
        }

        try {
            // A banner is requested only for the TOP position; any Throwable here, including a
            // failed class lookup, is ignored.
            Class.forName("android.os.AsyncTask");
            if (getAdPosition() == EADEnum.TOP) {
                loadBannerAd(adBanner);
            }
        } catch (Throwable e) {
        }

        // Must run before onBitmapLoaded unboxes pictureFlag.
        setPictureFlag(false);
    }

    /**
     * Tears down the panels first, then releases mainView and recycles every bitmap this activity
     * holds. stickerBarView is destroyed here only if it is still set.
     */
    @Override
    protected void onDestroy() {
        resetBars();
        mainView.release();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;

        if (cacheBitmap != null) {
            if (!cacheBitmap.isRecycled())
                cacheBitmap.recycle();
            cacheBitmap = null;
        }
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled())
                resultBitmap.recycle();
            resultBitmap = null;
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if (stickerBarView != null) {
            stickerBarView.destroy();
            stickerBarView = null;
        }
        super.onDestroy();
    }

    /**
     * Back is handled in priority order: crop view, running download, visible loading-ad overlay
     * (which also cancels the remove ad), remove tool (hiding its tips first, then asking to
     * cancel), enhance tool, open panel, then the exit dialog. Back reaches super only through the
     * remove branch failing or through keys other than back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mainView.setStrawable(false);
            if (cropView != null) {
                return cropView.onKeyDown(keyCode, event);

            }
            if (isDownloading) {
                hideDownloadAnim();
                return true;
            }
            // Hiding the overlay also marks the remove ad manager canceled.
            if (loadingAdView != null && loadingAdView.isShow()) {
                loadingAdView.hide();
                RewardAdManager interstitialAdManager = getRemoveAdManager();
                if (interstitialAdManager != null) {
                    interstitialAdManager.setCanceled(true);
                }
                return true;
            }
            if (removeView != null && removeView.getParent() != null) {
                try {
                    inEditMode = false;
                    if (removeView.findViewById(R.id.erase_layout_tips).getVisibility() == View.VISIBLE) {
                        removeView.findViewById(R.id.erase_layout_tips).setVisibility(View.GONE);
                        return true;
                    }
                    showRemoveCancelDialog();
                    return true;
                } catch (Exception e) {
                }
                return super.onKeyDown(keyCode, event);
            }

            if (enhanceView != null && enhanceView.onBackKey()) {
                return true;
            }

            if (enhanceView != null && enhanceView.getParent() != null) {
                ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                enhanceView = null;
                return true;
            }
            if (inEditMode) {
                resetBars();
                animateTopBars(-topBarOffset, 0);
                return true;
            }
            showBackDialog();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the export guard and the download flag. On the first resume it loads the photo at the
     * configured size through BitmapCropper, and onBitmapLoaded runs from the callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resultReady = false;
        isDownloading = false;
        mainView.onResume();
        if (!bitmapLoaded) {
            bitmapLoaded = true;
            showLoadingDialog();
            imageSize = ImageSizeConfig.getLoadSize(this);
            BitmapCropper.crop(this, imageUri, imageSize, new BitmapCropListener() {

                @Override
                public void onBitmapCropFinish(final Bitmap bitmap) {
                    onBitmapLoaded(bitmap);
                    dismissLoadingDialog();
                }
            });
        }
        if (textManager != null) {
            textManager.resume();
        }

    }

    /**
     * The field is made focusable in touch mode and focused before the keyboard request, since
     * showSoftInput acts on the focused view.
     */
    public void showSoftInput(boolean isNew) {
        snapEditText.setFocusable(true);
        snapEditText.setFocusableInTouchMode(true);
        snapEditText.requestFocus();
        inputMethodManager.showSoftInput(snapEditText, 0);
    }

    /**
     * Asks before leaving the remove tool. Cancel only dismisses the dialog. Confirm closes all
     * panels, including the remove view, and drops the loading-ad overlay so the next remove
     * creates a new one.
     */
    protected void showRemoveCancelDialog() {
        View view = View.inflate(this, R.layout.box_square_dialog_remove_cancel, null);
        view.findViewById(R.id.btn_enhance_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (removeDialog != null && removeDialog.isShowing()) {
                    removeDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btn_enhance_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    resetBars();

                    if (loadingAdView != null && loadingAdView.getParent() != null) {
                        ((ViewGroup) loadingAdView.getParent()).removeView(loadingAdView);
                    }
                    loadingAdView = null;
                    if (removeDialog != null && removeDialog.isShowing()) {
                        removeDialog.dismiss();
                    }
                } catch (Exception e) {
                }

            }
        });
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        b.setView(view);
        removeDialog = b.create();
        removeDialog.show();
        Window window = removeDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.square_back_dialog_trans_bg);

    }

    /**
     * A picked color becomes a plain color background.
     */
    @Override
    public void onColorPicked(int color) {
        Drawable drawable = new ColorDrawable(color);
        mainView.setSquareBackground(drawable);
    }

    /**
     * Opens or closes the snap caption bar. If it is open, the panels are reset and the reference
     * dropped. Otherwise the panels close and the bar is built with the shared edit field and
     * keyboard manager. The text is cleared unless isNew, and the bar is added to snapLayout and
     * shown.
     */
    public void toggleSnapBar(final boolean isNew) {
        if (barrageView != null) {
            resetBars();
            barrageView = null;
            return;
        }
        resetBars();
        topBar.setVisibility(View.INVISIBLE);
        if (barrageView == null) {
            barrageView = new BarrageBarView(this, snapEditText, inputMethodManager);
        }
        inEditMode = true;
        if (!isNew) {
            clearSnapText();
        }
        barrageView.setOnSnapBarListener(new BarrageBarView.OnSnapBarListener() {
            @Override
            public void onClose() {
                // Closing releases and removes the bar, then commits any typed text through
                // finishSnapEdit.
                if (barrageView != null) {
                    barrageView.release();
                    snapLayout.removeView(barrageView);
                    barrageView = null;
                }
                finishSnapEdit();
                inEditMode = false;
            }

            @Override
            public void onColorChanged(int fontColor, int bgColor) {
                dragSnapView.setSnapTextColor(fontColor);
                dragSnapView.setSnapBgColor(bgColor);
                snapEditText.setTextColor(fontColor);
                snapEditText.setBackgroundColor(bgColor);
            }

            @Override
            public void onEditText() {
                startSnapEdit(isNew);
            }
        });
        snapLayout.addView(barrageView);
        topBar.setVisibility(View.VISIBLE);
        barrageView.show();
    }

    /**
     * Counterpart of showDownloadAnim: clears the flag and hides the spinner on the UI thread.
     */
    protected void hideDownloadAnim() {
        isDownloading = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.download_anim).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the view from viewHeight pixels below its position up to its position.
     */
    protected void startSlideUpAnimation(View view, int viewHeight) {
        TranslateAnimation a = new TranslateAnimation(0, 0, viewHeight, 0);
        a.setDuration(animDuration);
        view.startAnimation(a);
    }

    @Override
    public void onTopBarBack() {
        resetBars();
        animateTopBars(-topBarOffset, 0);
    }

    /**
     * Connects the text manager to the text root and to mainView's sticker view. The text view and
     * the sticker canvas are linked both ways so each can call the other, and text edit start and
     * end set inEditMode.
     */
    protected void initTextManager(String source) {
        FrameLayout textRoot = (FrameLayout) findViewById(R.id.text_root);
        stickerView = mainView.getShowTextStickerView();
        textManager = new TextManager(textRoot, stickerView, source);
        StickerSupport.init(this);
        textManager.setOnTextEditListener(new TextManager.OnTextEditListener() {

            @Override
            public void onEditEnd() {
                inEditMode = false;
            }

            @Override
            public void onEditStart() {
                inEditMode = true;
            }
        });

        textManager.getTextView().setStickerCanvasView(mainView.getStickerCanvasView());
        mainView.getStickerCanvasView().setStickerCallBack(textManager.getTextView());
    }

    /**
     * Switches between the photo's own aspect and a square. With squareRatio true, the photo
     * aspect is fitted inside screenWidth × maxViewHeight; otherwise a square whose side is the
     * shorter limit is used. maxViewHeight is first reset to the 195 dp reservation from the
     * screen height in dp. The chosen ratio is stored and squareRatio is flipped, so each call
     * swaps the layout.
     */
    void switchRatio() {
        try {

            float ratio = currentBitmap.getWidth() / (float) currentBitmap.getHeight();
            int h = DensityUtil.dip2px(this, DensityUtil.getScreenHeightDp(this) - 195);
            maxViewHeight = h;


            float mvRatio = screenWidth / (float) maxViewHeight;
            float w = -1;

            boolean isO = false;
            isO = ratio > 1;
            if (squareRatio) {
                if (ratio > mvRatio) {
                    w = screenWidth;
                    h = (int) (w / ratio);

                } else {
                    h = maxViewHeight;
                    w = (int) (h * ratio);
                }
            } else {
                // mvRatio above 1 means the box is wider than tall, so the height limits the
                // square. Example: width 1080 and max height 1300 give 0.83, so the side is 1080.
                if (mvRatio > 1) {
                    h = maxViewHeight;
                    w = h;
                } else {
                    w = screenWidth;
                    h = (int) w;
                }
            }
            this.ratio = w / h;

            mainView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            resizeMainView((int) w, h, isO);
            squareRatio = !squareRatio;
            ratioData.setValue(squareRatio);
            mainView.refreshImage();
        } catch (Exception e) {

        }
    }

    /**
     * Wires snap captions. Everything here, including snapEditText and inputMethodManager, is set
     * only if mainView provides a DragSnapView, and the snap methods depend on these fields.
     */
    public void initSnapViews() {
        snapTopMargin = DensityUtil.dip2px(this, 163);
        snapLayout = (FrameLayout) findViewById(R.id.snap_layout);
        dragSnapView = mainView.getDragSnapView();
        if (dragSnapView != null) {
            dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {

                @Override
                public void onSnapClick(TextView currentView) {
                    inEditMode = true;
                    // Tapping a snap copies its text into the edit field with the cursor at the
                    // end. If that snap is the one being edited, the bar and keyboard open.
                    if (dragSnapView.hasSnapText(currentView)) {
                        snapEditText.setText(currentView.getText());
                        snapEditText.setSelection(snapEditText.length());
                    }
                    if (dragSnapView.isEditingSnap(currentView)) {
                        snapEditText.setVisibility(View.VISIBLE);
                        showSnapBar();
                        showSoftInput(true);
                    }
                }

                @Override
                public void onSnapViewChanged() {
                    SquarePicActivity.this.onSnapViewChanged();
                }
            });
            snapEditText = (ListenerKeyBackEditText) findViewById(R.id.edit_snap_text);
            snapEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done commits the text and closes the bar. Every action returns true, so the
                    // field never handles one itself.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        try {
                            if (barrageView != null) {
                                barrageView.release();
                                finishSnapEdit();
                                snapLayout.removeView(barrageView);
                                barrageView = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                    return true;
                }
            });

            snapEditText.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back in the field clears the typed text before committing, so finishSnapEdit
                    // finds it empty and keeps the caption as it was.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (barrageView != null) {
                            barrageView.release();
                        }

                        clearSnapText();

                        finishSnapEdit();

                        snapLayout.removeView(barrageView);
                        barrageView = null;

                        inEditMode = false;
                        return true;
                    }
                    return false;
                }
            });

            inputMethodManager = (InputMethodManager) snapEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboardLayout = (KeyboardLayout) findViewById(R.id.root_snap_text);
            // Keyboard size changes are passed to the open bar so it can reposition.
            keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {

                @Override
                public void onSizeChanged(boolean shown, int w, int h, int oldh) {
                    if (barrageView != null) {
                        barrageView.onKeyboardSizeChanged(w, h, oldh);
                    }
                }
            });

            snapEditText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) snapEditText.getLayoutParams();
            // Places the edit field 163 dp from the top.
            rl.topMargin = snapTopMargin;
            snapEditText.setLayoutParams(rl);
        }

    }

    /**
     * Inflates the exit dialog content once. Confirm calls onBackConfirmed and then finishes, even
     * if that hook throws.
     */
    protected void initBackDialog() {
        try {
            backAdView = View.inflate(this, R.layout.square_dialog_back_ad_new, null);
            backAdView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        SquarePicActivity.this.onBackConfirmed();
                        backDialog.dismiss();
                        SquarePicActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        backDialog.dismiss();
                        SquarePicActivity.this.finish();
                    }

                }
            });

            backAdView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (backDialog != null) {
                        backDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag and switches at once: true ends in the photo aspect and false in a square.
     */
    protected void setSquareRatio(boolean ratioSquare) {
        squareRatio = ratioSquare;
        ratioData.setValue(squareRatio);
        switchRatio();
    }

    /**
     * Finds the shared views, measures the screen and wires the aspect switch, the bottom bar and
     * the top bar.
     */
    protected void initViews() {
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar);
        // One SeekBar serves both blur and mosaic. Whichever tool shows it last sets its range and
        // listener.
        mosaicSeekBar = blurSeekBar;
        blurSeekBar.setVisibility(View.GONE);
        squareRoot = (RelativeLayout) findViewById(R.id.square_root);
        flRoot = (FrameLayout) findViewById(R.id.fl_root);
        adBanner = (LinearLayout) findViewById(R.id.ad_banner);
        switchView = findViewById(R.id.square_switch);

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchRatio();
                logModuleEvent("switch");
            }
        });

        bottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        bottomBar.setIsShowTools(isShowTools());
        bottomBar.setIsShowRemove(isShowRemove());
        bottomBar.setOnBottomBarListener(new LibSquareBottomBar.OnBottomBarListener() {
            @Override
            public void onItemClick(int type) {
                onBottomItemClick(type);
            }
        });
        topBar = (Topbar) findViewById(R.id.top_Bar);
        topBar.setOnTopBarListener(this);

        topBackView = findViewById(R.id.vTopBack);
        topBackView.setOnClickListener(new BackClickListener());

        imageContainer = (FrameLayout) findViewById(R.id.image_container);

        mainView = (SquareMainView) findViewById(R.id.size);
        mainView.setOnClickListener(new EmptyClickListener());
        screenHeight = DensityUtil.getScreenHeight(this);
        screenWidth = DensityUtil.getScreenWidth(this);
        maxViewHeight = screenHeight - DensityUtil.dip2px(this, 195);
        // After the first layout, the height of the visible display frame replaces screenHeight
        // and the default reservation is recomputed. The listener then removes itself, so this
        // runs once.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(rect);

                        screenHeight = rect.bottom - rect.top;

                        maxViewHeight = screenHeight - DensityUtil.dip2px(SquarePicActivity.this, 195);

                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        rl.bottomMargin = DensityUtil.dip2px(this, 80);

        // switchView is selected whenever the canvas is not square.
        ratioData.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean ratio) {
                switchView.setSelected(!ratio);
            }
        });
        ratioData.setValue(squareRatio);
    }

    /**
     * Banner loading hook, called from onCreate for the TOP position; it does nothing here.
     */
    protected void loadBannerAd(ViewGroup viewGroup) {
    }

    public void showSnapBar() {
        toggleSnapBar(true);
    }

    /**
     * Receives each export from saveResult. The bitmap is recycled at the next export or in
     * onDestroy.
     */
    public void onResultBitmapReady(Bitmap bitmap) {
    }

    /**
     * Called from the snap view listener when a snap changes; it does nothing here.
     */
    public void onSnapViewChanged() {
    }

    public void setPictureFlag(Boolean flag) {
        pictureFlag = flag;
    }

    /**
     * Empties the snap edit field; initSnapViews must have found the field first.
     */
    public void clearSnapText() {
        snapEditText.setText("");
    }

    /**
     * Runs before finish when the user confirms exit; it does nothing here.
     */
    protected void onBackConfirmed() {
    }

    protected EADEnum getAdPosition() {
        return EADEnum.TOP;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The ad manager hooks return null here. Preload calls check for null before using them.
     */
    protected NativeAdManager getNativeAdManager() {
        return null;
    }

    protected RewardAdManager getEnhanceAdManager() {
        return null;
    }

    protected RewardAdManager getRemoveAdManager() {
        return null;
    }

    /**
     * Visibility switches for the remove and tools buttons, read once in initViews.
     */
    protected boolean isShowRemove() {
        return true;
    }

    protected boolean isShowTools() {
        return true;
    }

    /**
     * The top back button opens the exit dialog.
     */
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SquarePicActivity.this.showBackDialog();
        }
    }
    /**
     * Set on mainView in initViews; it makes the canvas clickable without doing anything.
     */
    protected class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
