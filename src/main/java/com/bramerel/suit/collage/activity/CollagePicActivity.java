package com.bramerel.suit.collage.activity;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.collage.LibCollageView;
import com.bramerel.suit.collage.collage.LibTemplateRes;
import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.bramerel.suit.collage.widget.LibCollageBottomBar;
import com.bramerel.suit.collage.widget.LibCollageTopBar;
import com.bramerel.suit.collage.widget.ViewTemplatePhotoEditorBar;
import com.bramerel.suit.collage.widget.filters.CollageViewFiltersBar;
import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameView;
import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;
import com.bramerel.suit.collage.widget.groupbg.CollageBgGroupView;
import com.bramerel.suit.collage.widget.material.LibMaterialsActivity;
import com.bramerel.suit.collage.widget.scale.CollageScaleView;
import com.bramerel.suit.collage.widget.scale.ScaleAdapter;
import com.bramerel.suit.collage.widget.scale.ScaleProvider;
import com.bramerel.suit.collage.widget.sticker_online.CollageViewStickerBarView;
import com.bramerel.suit.collage.widget.template.CollageViewTemplateBar;
import com.miribex.stylephotocollage.activity.CollageAddPhotoSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.syssnap.DragSnapView;
import org.obvivex.syssnap.KeyboardLayout;
import org.obvivex.syssnap.TagNewBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import analytics.Analytics;
import templates.TemplateSource;
import filterlib.FilterItem;
import imagefilter.ImageItem;
import frames.FrameSelectListener;
import resource.ResourceManager;
import colorbg.ColorBgRes;
import bg.GradientBgRes;
import bg.ImageBgRes;
import sticker.StickerRes;
import typefaces.TypefaceList;
import font.FontItem;
import textfont.FontRegistry;
import ads.AdHelper;
import loader.BitmapLoader;
import loader.BatchBitmapLoader;
import save.SaveSizeHelper;
import tracker.FrameTracker;
import util.RedPointPrefs;
import util.DensityUtil;
import media.ImageUriHelper;
import bitmap.BitmapScaler;

public class CollagePicActivity extends FragmentActivityTemplate implements FrameSelectListener {

    /**
     * Gives the layouts for the current photo count. initViews creates it when more than one URI
     * arrives, onLoaded creates it for a single photo with that photo's width and height, and it
     * is rebuilt from bitmaps.size() when photos are added or the photo editor's delete button
     * fires.
     */
    protected TemplateSource templateSource;
    /**
     * The layout now applied. setCollageRatio re-applies it at every new width and height, and the
     * template bar replaces it when the user picks another layout.
     */
    protected LibTemplateRes templateRes;
    protected InstaTextView instaTextView;
    /**
     * Upper bound for the collage view's height. initViews and the menu openers set it to
     * screenHeight minus 180dp. setCollageRatio fills the screen width unless that would make the
     * collage taller than this bound.
     */
    protected int maxCollageHeight = 720;
    /**
     * collageWidth and collageHeight hold the size last given to the view's layout params. Every
     * setCollageStyle and applyCollageStyle call passes them, so they must be current before a
     * template is applied.
     */
    protected int collageHeight = 720;
    /**
     * Width divided by height. initViews starts it at 1, a square, and setCollageRatio replaces it
     * with the chosen scale item's ratio.
     */
    protected float collageRatio = 1.0F;
    /**
     * Duration in milliseconds shared by the bar slides, the menu slide-in and the photo editor
     * slide-in.
     */
    protected int animDuration = 300;

    public LibCollageView collageView;
    CollageBgGroupView bgGroupView;
    protected FrameLayout imageContainer;
    protected ResourceManager resourceManager;
    protected List<Uri> uris;

    /**
     * The same list object is handed to collageView through setBitmapList and setCollageImages.
     * Added photos are appended to it, and onDestroy recycles each entry and then clears it.
     */
    protected List<Bitmap> bitmaps; // 原始图片

    /**
     * Source image for the blurred background. setBlurBackground falls back to the first photo
     * when it is null or recycled, so it may be the same object as bitmaps.get(0). Replacement
     * code therefore compares identities before recycling it.
     */
    protected Bitmap bgBitmap; // bg local

    protected DragSnapView dragSnapView;
    protected EditText tagEditText;
    protected InputMethodManager inputMethodManager;
    protected KeyboardLayout keyboardLayout;

    protected TagNewBarView tagNewBarView;

    protected FrameLayout snapLayout;

    /**
     * Distance, 50dp, by which animateBars lifts the top bar, ad banner and image container while
     * a panel is open.
     */
    protected int barOffset;

    private View backDialogView;
    private Dialog backDialog;

    /**
     * Goes through runOnUiThread so it can be called from any thread. isDownloading is set here,
     * and onKeyDown checks it before anything else, so the back key first hides the animation.
     */
    protected void showDownloadAnim() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isDownloading = true;
                findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideDownloadAnim() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isDownloading = false;
                findViewById(R.id.download_anim).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empty here. initTagViews calls it from the snap listener's onSnapViewChanged, so overriding
     * it is how a subclass reacts to changes in the tags.
     */
    public void onSnapViewClick() {
    }

    /**
     * Opens the sticker panel at the bottom of rootLayout. An existing sticker panel is torn down
     * first, then the bars are lifted. The "more" button opens LibMaterialsActivity. A picked
     * sticker is loaded through its StickerRes and added to collageView together with its URL.
     */
    public void showStickerBar() {

        if (stickerBarView != null) {
            hideAllBars();
        }
        animateBars(0f, -barOffset);
        isBarShown = true;

        stickerBarView = new CollageViewStickerBarView(this);
        stickerBarView.setOnStickerItemClickListener(new CollageViewStickerBarView.OnStickerItemClickListener() {

            @Override
            public void onMoreStickersClick() {
                // 打开 商店
                Intent intent = new Intent(CollagePicActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivity(intent);
            }

            @Override
            public void onSureClick() {
                hideAllBars();
                animateBars(-barOffset, 0f);
            }

            @Override
            public void onStickerClick(WBRes res, int pos, final String url) {
                WBImageRes.BitmapLoadListener downloadListener = new WBImageRes.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        // The limit of 10 is checked when the bitmap arrives, not when it is
                        // tapped. A load that finishes after the limit is reached is dropped with
                        // a toast.
                        if (collageView.getStickerCount() >= 10) {
                            String str = getResources().getString(R.string.max_sticker_add_toast);
                            Toast.makeText(CollagePicActivity.this, str, Toast.LENGTH_LONG).show();
                            return;
                        }
                        collageView.addSticker(bitmap, url);
                    }

                    @Override
                    public void onBitmapLoadFailed() {

                        Toast.makeText(CollagePicActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                };
                ((StickerRes) res).loadImage(CollagePicActivity.this, downloadListener);
            }

            @Override
            public void onDownloadFailed() {
                // Both download outcomes only stop the animation that showDownloadAnim started.
                // The sticker itself is added through onStickerClick.
                hideDownloadAnim();
            }

            @Override
            public void onDownloadSuccess() {
                hideDownloadAnim();
            }
        });
        // The panel is added first and pinned to the parent's bottom afterwards. When the view
        // carries no layout params, MATCH_PARENT by WRAP_CONTENT params are created before the
        // rule is added.
        rootLayout.addView(stickerBarView);
        // 设置参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBarView.setLayoutParams(layoutParams);
        AdHelper.init(this);
    }

    /**
     * Stores the chosen ratio position in the SP_SCALE_SIZE preferences as soon as it is picked.
     * initCollage and showScaleBar read it back, so the ratio persists between sessions.
     */
    private void saveScaleIndex(int pos) {
        SharedPreferences preferences = getSharedPreferences("SP_SCALE_SIZE", MODE_PRIVATE);
        preferences.edit().putInt("scale_size", pos).apply();
    }


    /**
     * When nothing is stored yet, it falls back to the current savedScaleIndex field, which starts
     * at 0.
     */
    private int getSavedScaleIndex() {
        SharedPreferences preferences = getSharedPreferences("SP_SCALE_SIZE", MODE_PRIVATE);
        return preferences.getInt("scale_size", savedScaleIndex);
    }

    protected int screenWidth;
    protected int screenHeight;
    protected boolean isLeaving = false;
    /**
     * Whether a frame counts as applied. Every assignment here is followed by a setValue on
     * hasFrameLiveData, whose observer in initViews shows or hides contrastView.
     */
    boolean hasFrame = false;

    protected int collageWidth = 720;
    public LibCollageBottomBar bottomBar;
    protected CollageViewTemplateBar templateBar;

    protected LibCollageTopBar topBar; // 顶部导航

    private ViewTemplatePhotoEditorBar photoEditorBar;

    // 根据内存大小和图片数量决定加载图片的尺寸
    public int getImageSize(int level) {

        // Chooses the decode size handed to BatchBitmapLoader from the per-app heap limit in MB
        // (getMemoryClass) and level, the number of photos. Examples: 3 photos on a 256 MB class
        // give 1600, and 2 photos on the same device give 1800. Counts from 1 to 5 use the fixed
        // tables below; any other count uses the formula in the default branch.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int MemoryCacheSize = am.getMemoryClass();
        int ConfigSize;

        switch (level) {
            case 1:
                if (MemoryCacheSize >= 256) {
                    ConfigSize = 1920;
                } else if (MemoryCacheSize >= 128) {
                    ConfigSize = 1600;
                } else if (MemoryCacheSize >= 64) {
                    ConfigSize = 1080;
                } else if (MemoryCacheSize >= 32) {
                    ConfigSize = 800;
                } else {
                    ConfigSize = 600;
                }
                break;
            case 2:
                if (MemoryCacheSize >= 384) {
                    ConfigSize = 1920;
                } else if (MemoryCacheSize >= 256) {
                    ConfigSize = 1800;
                } else if (MemoryCacheSize >= 128) {
                    ConfigSize = 1400;
                } else if (MemoryCacheSize >= 64) {
                    ConfigSize = 1080;
                } else {
                    ConfigSize = 800;
                }
                break;
            case 3:
                if (MemoryCacheSize >= 384) {
                    ConfigSize = 1920;
                } else if (MemoryCacheSize >= 256) {
                    ConfigSize = 1600;
                } else if (MemoryCacheSize >= 128) {
                    ConfigSize = 1080;
                } else if (MemoryCacheSize >= 64) {
                    ConfigSize = 800;
                } else {
                    ConfigSize = 600;
                }
                break;
            case 4:
                if (MemoryCacheSize >= 384) {
                    ConfigSize = 1920;
                } else if (MemoryCacheSize >= 256) {
                    ConfigSize = 1600;
                } else if (MemoryCacheSize >= 128) {
                    ConfigSize = 1080;
                } else if (MemoryCacheSize >= 64) {
                    ConfigSize = 800;
                } else {
                    ConfigSize = 500;
                }
                break;
            case 5:
                // Unlike the other cases, this one compares with a strict >. A heap of exactly 256
                // MB therefore falls to the 960 branch.
                if (MemoryCacheSize > 384) {
                    ConfigSize = 1800;
                } else if (MemoryCacheSize > 256) {
                    ConfigSize = 1440;
                } else if (MemoryCacheSize > 128) {
                    ConfigSize = 960;
                } else if (MemoryCacheSize > 64) {
                    ConfigSize = 600;
                } else {
                    ConfigSize = 400;
                }
                break;
            default:
                // The formula uses integer division before the square root. Examples: 8 photos on
                // a 256 MB class give 256,000,000 / 4 / 4 / 10 = 1,600,000, whose root 1264.9
                // rounds up to 1265. A level of 0, from an empty URI list, divides by 2 and gives
                // 2829.
                ConfigSize = (int) Math.ceil(Math.sqrt(MemoryCacheSize * 1000 * 1000 / 4 / 4 / (level + 2)));
                break;
        }

        return ConfigSize;
    }

    /**
     * menuParent holds the secondary menu, with the layout, ratio and adjust tabs and the common
     * OK button. showTemplateBar, showScaleBar and showAdjustBar check its visibility and the
     * selected tab to decide between returning, swapping content or opening it.
     */
    LinearLayout menuParent;
    RelativeLayout secondaryMenu;
    FrameLayout layoutTab;
    FrameLayout ratioTab;
    FrameLayout adjustTab;
    ImageView commonOk;
    protected View contrastView;
    private View downloadFailToast;
    protected FrameLayout filterSeekBarLayout;
    protected SeekBar filterSeekBar;
    CollageViewFiltersBar filtersBar;
    private CollageViewStickerBarView stickerBarView;
    protected CollageOnlineFrameView frameView;
    public RelativeLayout subFunctionLayout;
    private FrameLayout photoEditorLayout;
    protected int pendingIndex = 0;
    /**
     * Runs the deferred step of setCollageRatio.
     */
    protected Handler delayHandler = new Handler();
    /**
     * Position of the blur slider. Callers divide it by 100 into the fraction that
     * setBlurBackground expects, so 20 becomes 0.2. showBgBar restores it only while useBlurBg is
     * true.
     */
    protected int blurProgress = 20;
    protected boolean isEditing = false;

    /**
     * Slider value restored when the user taps the background that is already committed.
     * Confirming the panel resets it to defaultBgProgress, which is 50.
     */
    protected int bgProgress = 50;
    /**
     * Background name committed by the panel's confirm button. saveCollage logs it under bgType,
     * and clickedBgName holds only the latest tap in the open panel.
     */
    private String usedBgName = "";

    String clickedBgName = "";
    int defaultBgProgress = 50;
    /**
     * The filter whose strength the seek bar changes. Confirming the filter panel sets it back to
     * null, and the seek bar does nothing while it is null.
     */
    FilterItem currentFilter = null;
    String filterName = "";
    /**
     * Single-job guard shared by the filter bar and the seek bar. A request sets it, and only the
     * FilterCallback's onFilterFinished clears it, so new requests are dropped while a filter is
     * being applied.
     */
    boolean isFilterApplying = false;

    /**
     * Sets a blurred copy of bgBitmap as the collage background, with the first photo as fallback.
     * Nothing happens when no photos are loaded. Any exception is swallowed and the previous
     * background is kept.
     */
    protected void setBlurBackground(float pos) {
        if (bitmaps != null && bitmaps.size() > 0) {
            try {
                // Clears any hue set through onHueChanged before the new drawable replaces the
                // background.
                collageView.setHueValue(0f);
                collageView.refreshBackground();
                if (bgBitmap == null || bgBitmap.isRecycled()) {
                    bgBitmap = bitmaps.get(0);
                }
                // The source is scaled to 400 by 400 before blurring. If that gives nothing
                // usable, a 200 by 200 copy is tried.
                Bitmap bp = BitmapScaler.scale(bgBitmap, 400, 400);
                if (bp == null || bp.isRecycled()) {
                    try {
                        bp = BitmapScaler.scale(bgBitmap, 200, 200);
                    } catch (Exception e) {
                    }
                }
                if (pos != 0 && bp != null && !bp.isRecycled()) {
                    // The blur radius is pos times 55. For example, pos 0.2 gives 11 and pos 0.4
                    // gives 22. At pos 0 the blur is skipped and the scaled image is used as it
                    // is.
                    int radius = (int) (pos * 55);
                    try {
                        bp = FastBlurFilter.blur(bp, radius, true);
                    } catch (Exception e) {

                    }
                }
                if (bp != null && !bp.isRecycled()) {
                    BitmapDrawable back = new BitmapDrawable(getResources(), bp);
                    back.setDither(true);
                    collageView.setSquareBackground(back);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Animates translationY of the top bar, ad banner and image container from s to d. Callers
     * pass 0 and -barOffset to lift them and -barOffset and 0 to lower them. Both ends are given
     * on every call, so the views jump to s before they move.
     */
    protected void animateBars(float s, float d) {
        View[] views = new View[]{topBar, adBanner, imageContainer};
        int size = views.length;
        for (int i = 0; i < size; i++) {
            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(views[i], "translationY", s, d);
            valueAnimator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        }
    }

    /**
     * Toggles the tag panel. If one is open, hideAllBars removes it. Otherwise a new TagNewBarView
     * is added to snapLayout and the bars are lifted. With clear false, the path from the bottom
     * bar, the text field is emptied; with clear true the field is left as it is.
     */
    public void showTagBar(boolean clear) {
        if (tagNewBarView != null) {
            hideAllBars();
        } else {
            hideAllBars();

            animateBars(0f, -barOffset);
            isBarShown = true;
            tagNewBarView = new TagNewBarView(this, tagEditText, inputMethodManager);
            topBar.setVisibility(View.INVISIBLE);
            if (!clear) {
                clearTagText();
            }
            tagNewBarView.setOnTagNewListenerListener(new TagNewBarView.OnTagNewListener() {

                @Override
                public void onDone() {
                    // Same close sequence as the IME done action: dismiss, commit the text through
                    // finishTagEdit, lower the bars, then let hideAllBars remove the panel view.
                    tagNewBarView.dismiss();
                    finishTagEdit();

                    animateBars(-barOffset, 0f);
                    hideAllBars();
                }

                @Override
                public void onEditText() {
                    startTagEdit(false);
                }
            });
            snapLayout.addView(tagNewBarView);
            topBar.setVisibility(View.VISIBLE);
            tagNewBarView.show();
        }
    }

    /**
     * Connects the tag field, the keyboard watcher and the drag-snap view. It returns early when
     * the layout has no snap_layout or the collage has no drag-snap view, and tagEditText and
     * inputMethodManager then stay null. showKeyboard, startTagEdit and finishTagEdit use them
     * directly.
     */
    protected void initTagViews() {

        // 163dp, applied at the end of this method as the tag field's top margin.
        tagTopMargin = DensityUtil.dip2px(this, 163f);

        int snapid = R.id.snap_layout;
        if (findViewById(snapid) == null) {
            return;
        }

        keyboardLayout = (KeyboardLayout) findViewById(R.id.root_tag_text);
        keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean isShow, int w, int h, int keyHeight) {
                if (tagNewBarView != null) {
                    tagNewBarView.onKeyboardChanged(w, h, keyHeight);
                }
            }
        });

        snapLayout = (FrameLayout) findViewById(snapid);
        dragSnapView = collageView.getDragSnapView();
        if (dragSnapView == null) {
            return;
        }
        dragSnapView.setOnSnapListener(new DragSnapView.OnSnapListener() {


            @Override
            public void onSnapClick(TextView tv) {
                // When dragSnapView.hasSnapText(tv) holds, the tapped tag's text is loaded into the field
                // with the cursor at the end. When dragSnapView.isEditingSnap(tv) holds, editing starts with
                // that text kept, because editTag opens the bar without clearing.
                if (dragSnapView.hasSnapText(tv)) {
                    tagEditText.setText("");
                    tagEditText.setText(tv.getText());
                    tagEditText.setSelection(tagEditText.length());
                }
                if (dragSnapView.isEditingSnap(tv)) {
                    tagEditText.setVisibility(View.VISIBLE);
                    editTag();
                    showKeyboard(false);
                }

            }

            @Override
            public void onSnapViewChanged() {

                onSnapViewClick();
            }
        });
        tagEditText = (EditText) findViewById(R.id.edit_tag_text);
        // The keyboard's Done button closes the tag panel the same way the bar's own done button
        // does. Returning true consumes every editor action, not only Done.
        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagNewBarView != null) {
                        animateBars(-barOffset, 0f);
                        tagNewBarView.dismiss();
                        finishTagEdit();

                        hideAllBars();

                    }
                }
                return true;
            }
        });

        // Handles BACK while the field has focus: the bars are lowered, the tag panel is closed
        // and non-empty text is committed. The check looks only at keyCode, so both the down and
        // the up event of one press run this block.
        tagEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    animateBars(-barOffset, 0f);
                    if (tagNewBarView != null) {
                        tagNewBarView.dismiss();
                    }
                    finishTagEdit();

                    hideAllBars();
                    return true;
                }
                return false;
            }
        });

        inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);

        tagEditText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagEditText.getLayoutParams();
        layoutParams.topMargin = tagTopMargin;
        tagEditText.setLayoutParams(layoutParams);

    }

    /**
     * Ad placement choices. getAdType returns TopAD here, so onCreate calls loadAd with adBanner,
     * and loadAd returns false in this class.
     */
    public enum EnumAd {
        TopAD, BottomAD, NoAD
    }

    public EnumAd getAdType() {
        return EnumAd.TopAD;
    }

    /**
     * Confirm button of the layout, ratio and adjust menu. It closes all panels and lowers the
     * bars. It logs collage_canvas_use with scaleName only when the picked ratio index differs
     * from the one read when the menu or collage was last set up.
     */
    public View.OnClickListener onCommonOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideAllBars();
            animateBars(-barOffset, 0f);
            if (selectedScaleIndex != savedScaleIndex) {
                Map<String, String> map = new HashMap<>();
                map.put(scaleName, "1");
                Analytics.trackEvent("collage_canvas_use", map);
            }
        }
    };
    /**
     * true when the filter bar is opened from the photo editor: filters then go through
     * collageView.setFilter with a GPU filter and a mix. false when it is opened from the bottom
     * bar: filters go through setAllFilter with an intensity.
     */
    boolean singleFilterMode = false;

    /**
     * Limits the collage to 20 photos. With 20 loaded it shows a toast and returns. Otherwise it
     * opens the selector with the remaining room under SELECT_PHOTO2; for example, 7 photos give
     * add_size 13. Nothing happens before any photo has loaded.
     */
    public void addPhotos() {

        if (bitmaps != null && bitmaps.size() > 0) {
            if (bitmaps.size() == 20) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CollagePicActivity.this, "you can add maximum 20 photos", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            Intent intent = new Intent(this, CollageAddPhotoSelector.class);
            intent.putExtra("add_size", 20 - bitmaps.size());
            startActivityForResult(intent, 273);
            // The first use hides the add-button hint dot and records this in RedPointPrefs.
            if (bottomBar.findViewById(R.id.ly_add_rp).getVisibility() == View.VISIBLE) {
                bottomBar.findViewById(R.id.ly_add_rp).setVisibility(View.GONE);
                RedPointPrefs.setValue(this, "collage_tip", "add_tip_btn", "true");
            }
        }
    }

    /**
     * Empty here. The back dialog's confirm button calls it just before finish().
     */
    protected void onBackConfirmed() {

    }


    /**
     * Analytics category of the last background kind: "bg_color", "bg_gradient", "bg_" plus the
     * item type, or "bg_local" for blur. saveCollage logs it only together with a non-empty
     * usedBgName.
     */
    protected String bgType = "";

    /**
     * savedScaleIndex is the ratio position read from preferences when the collage or the ratio
     * menu was set up. selectedScaleIndex is the position last picked. scaleName is the picked
     * item's name, sent with the canvas analytics.
     */
    private int savedScaleIndex = 0;

    private int selectedScaleIndex = 0;

    private String scaleName = "1:1";

    /**
     * Fits a collage whose width divided by height equals size, then re-applies the template at
     * that size.
     */
    public void setCollageRatio(final float size) {
        collageRatio = size;

        // The width is fixed to the screen while the resulting height stays under
        // maxCollageHeight; otherwise the height is capped and the width derived. Example with
        // screenWidth 1080 and maxCollageHeight 1500: ratio 0.75 gives a height of 1440, below
        // 1500, so 1080 by 1440. Ratio 0.5 gives 2160, so 750 by 1500.
        if (maxCollageHeight > (int) ((screenWidth / collageRatio) + 0.5f)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) ((screenWidth / collageRatio) + 0.5f);

            collageWidth = layoutParams.width;
            collageHeight = layoutParams.height;
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
            layoutParams.width = (int) (maxCollageHeight * collageRatio + 0.5f);
            layoutParams.height = maxCollageHeight;

            collageWidth = layoutParams.width;
            collageHeight = layoutParams.height;
        }

        collageView.setCollageStyle(templateRes, collageHeight, collageWidth);
        // Posted with a 10 ms delay rather than run inline. It re-applies frameRes, if any, and
        // the current rotation on top of the freshly applied style.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameRes != null) {
                    collageView.setFrame(frameRes);
                }
                collageView.setRotationDegree(collageView.getRotaitonDegree());
            }
        }, 10);
    }

    /**
     * Full teardown: resetBars(true) also releases collage focus and restores the 75dp container
     * margin and maxCollageHeight.
     */
    public void hideAllBars() {
        resetBars(true);
    }

    /**
     * Needs tagEditText and inputMethodManager, which initTagViews sets. With clear true the field
     * is emptied before it takes focus.
     */
    public void showKeyboard(final boolean clear) {
        if (clear) {
            tagEditText.setText("");
        }
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    /**
     * Sets the snap text and background colours before the field and keyboard appear.
     */
    public void startTagEdit(boolean clear) {

        dragSnapView.setSnapTextColor(Color.WHITE);
        dragSnapView.setSnapBgColor(Color.parseColor("#88000000"));
        tagEditText.setVisibility(View.VISIBLE);
        showKeyboard(clear);

    }

    /**
     * Order matters here. Typefaces are registered before any text view exists. initViews reads
     * uris.size(), so the launching intent must carry a "uris" list. initTagViews needs the
     * collageView found by initViews. The collage itself is built later, in onLoaded on the UI
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collage_activity_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only typefaces that resolve to non-null are kept. The list goes both to InstaTextView
        // and to FontRegistry.
        List<Typeface> typefaceList = new LinkedList<Typeface>();
        TypefaceList mTypefaceList = new TypefaceList(this);
        FontItem mFont;
        int count = mTypefaceList.getCount();
        for (int n = 0; n < count; n++) {
            mFont = mTypefaceList.get(n);

            if (mFont.getTypeface(getApplicationContext()) != null) {
                typefaceList.add(mFont.getTypeface(getApplicationContext()));
            }
        }

        InstaTextView.setTfList(typefaceList);
        InstaTextView.setAppName("SquareLite");
        FontRegistry.register(typefaceList);


        uris = getIntent().getParcelableArrayListExtra("uris");

        initViews();
        findViewById(R.id.save_anim).setVisibility(View.GONE);
        initTagViews();

        // Cleared so that initCollage takes the template-source branch. The other branch repeats
        // the first photo in every slot.
        fixedTemplateRes = null;
        // The decode size follows the number of URIs. For example, 3 URIs on a 256 MB heap class
        // decode at 1600.
        int imageSize = getImageSize(uris.size());
        BatchBitmapLoader.load(this, uris, imageSize, new BatchBitmapLoader.Callback() {
            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });

            }

            @Override
            public void onLoaded(final List<Bitmap> bitmapList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The loader's list replaces bitmaps. For a single photo, templateSource
                        // is created here with that photo's width and height when they are known;
                        // with several photos, the source from initViews is kept. With an empty or
                        // null list only a toast appears and topBar stays hidden.
                        bitmaps = bitmapList;
                        if (bitmapList != null && bitmapList.size() >= 1) {
                            if (bitmaps.size() == 1) {
                                if (bitmapList.get(0) != null && bitmapList.get(0).getWidth() > 0) {
                                    templateSource = new TemplateSource(CollagePicActivity.this, bitmaps.size(), bitmapList.get(0).getWidth(), bitmapList.get(0).getHeight());
                                } else {
                                    templateSource = new TemplateSource(CollagePicActivity.this, bitmaps.size());
                                }
                            }
                            initCollage();
                            if (topBar != null) {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(CollagePicActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                        }

                    }
                });


            }

            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });

            }
        });

        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        // Opening the text editor lifts the bars. Closing lowers them only while isBarShown is
        // still true, so a reset that already cleared the flag does not lead to a second lowering.
        instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void onEditorOpened() {
                isBarShown = true;
                animateBars(0f, -barOffset);
            }

            @Override
            public void onEditorClosed() {
                if (isBarShown)
                    animateBars(-barOffset, 0f);

                isBarShown = false;
            }
        });
        AdHelper.init(CollagePicActivity.this);
        // The text view draws through the collage's getSfcView_faces view and is then added to
        // collageView.
        instaTextView.getShowTextView().setStickerCanvasView(collageView.getSfcView_faces());
        collageView.addTextView(instaTextView.getShowTextView());

        if (getAdType() == EnumAd.TopAD) {
            loadAd(this.adBanner);
        }

        initBackDialog();

        Map<String, String> map = new HashMap<>();
        map.put("collage1", "show");
        Analytics.trackEvent("collage", map);

    }

    /**
     * Inflates the back-confirmation view once. showBackDialog puts it into a new AlertDialog on
     * every call. Confirm runs onBackConfirmed, finishes if the activity is not already finishing,
     * then dismisses; cancel only dismisses. A failed inflation is swallowed and backDialogView
     * stays null.
     */
    private void initBackDialog() {

        try {
            backDialogView = View.inflate(this, R.layout.collage_dialog_back, null);
            backDialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackConfirmed();
                    if (!isFinishing()) {
                        finish();
                    }
                    if (backDialog != null)
                        backDialog.dismiss();
                }
            });
            backDialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (backDialog != null)
                        backDialog.dismiss();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Logs one function_click event with the given label under the key "collage".
     */
    protected void logFunctionClick(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("collage", s);
        Analytics.trackEvent("function_click", map);
    }

    /**
     * Closes all panels and opens the InstaTextView editor. The bars are lifted by onEditorOpened,
     * not here.
     */
    public void showTextBar() {
        hideAllBars();
        if (instaTextView != null) {
            instaTextView.openEditor(InstaTextView.getAppName());
        }
    }

    /**
     * Adds a new frame panel at the bottom of rootLayout with this activity as its
     * FrameSelectListener. An existing frame panel is torn down first.
     */
    public void showFrameBar() {
        if (frameView != null) {
            hideAllBars();
        }
        animateBars(0f, -barOffset);
        isBarShown = true;
        frameView = new CollageOnlineFrameView(this);
        frameView.setOnFrameOnlineListener(this);
        rootLayout.addView(frameView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        DensityUtil.dip2px(this, 240f);
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameView.setLayoutParams(layoutParams);
        // hasFrame is false when frameRes is null or its h() equals "ori", the name onFrameNone
        // gives its empty frame. The LiveData update then shows or hides contrastView.
        if (frameRes == null || "ori".equals(frameRes.h())) {
            hasFrame = false;
        } else {
            hasFrame = true;
        }
        hasFrameLiveData.setValue(hasFrame);
    }

    /**
     * Observed in initViews to toggle contrastView. LiveData.setValue must run on the main thread,
     * so every frame callback that touches it has to arrive there.
     */
    private MutableLiveData<Boolean> hasFrameLiveData = new MutableLiveData<>();

    /**
     * Has two paths. With fixedTemplateRes, every slot of that template gets the first photo,
     * repeated imageCount times. Otherwise the first template from templateSource is applied to
     * all loaded photos. Either way, the saved ratio is restored at the end, and this re-applies
     * templateRes at the fitted size.
     */
    protected void initCollage() {
        if (fixedTemplateRes != null) {
            collageView.imageCount = fixedTemplateRes.getImageCount();
            List<Bitmap> list = new ArrayList<>();
            for (int i = 0; i < collageView.imageCount; i++) {
                list.add(bitmaps.get(0));
            }
            collageView.setCollageStyle(fixedTemplateRes, collageHeight, collageWidth);
            collageView.setBitmapList(list);
            collageView.setCollageImages(list, true);
        } else {
            if (templateSource == null) {
                templateSource = new TemplateSource(this, bitmaps.size());
            }
            templateRes = templateSource.getTemplate(0);
            // A missing template is logged with the photo count, for example
            // "TemplateResIsNull_3", and the photos are then not placed.
            if (templateRes == null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("TemplateResIsNull", "TemplateResIsNull_" + bitmaps.size());
                Analytics.trackEvent("Collage", map);
            }
            if (templateRes != null && bitmaps.size() > 0) {
                collageView.imageCount = bitmaps.size();
                collageView.setCollageStyle(templateRes, collageHeight, collageWidth);
                collageView.setBitmapList(bitmaps);
                collageView.setCollageImages(bitmaps, true);
            }
        }
        if (templateBar != null) {
            templateBar.setManager(templateSource);
        }

        savedScaleIndex = getSavedScaleIndex();
        setCollageRatio(((ScaleProvider.ScaleItem) ScaleProvider.getInstance().getScaleList().get(savedScaleIndex)).getRatio());
    }

    private Bitmap editBitmap;

    protected int tagTopMargin = 0;

    /**
     * Teardown used by hideAllBars and the panel openers. It empties the sub-function,
     * photo-editor and secondary-menu containers, drops the references to every panel, restores
     * topBar and adBanner, and clears isBarShown, isPhotoEditorShown and isEditing. It never
     * animates, so callers pair it with animateBars.
     */
    public void resetBars(boolean releaseFocus) {
        collageView.clearSelectedState();
        subFunctionLayout.removeAllViews();
        if (adBanner != null) {
            adBanner.setVisibility(View.VISIBLE);
        }
        if (photoEditorBar != null) {
            photoEditorBar.reset();
            photoEditorBar = null;
        }
        // With releaseFocus false, the selected photo keeps focus. The photo editor and the
        // exchange and sticker listeners rely on this.
        if (releaseFocus) {
            collageView.releaseFocus();
        }
        photoEditorLayout.removeAllViews();
        menuParent.setVisibility(View.GONE);
        secondaryMenu.removeAllViews();
        if (templateBar != null) {
            templateBar.release();
            templateBar = null;
        }

        // Only the reference is dropped here; secondaryMenu.removeAllViews above already detached
        // the view.
        if (adjustBar != null) {
            adjustBar = null;
        }

        // The tag bar lives in snapLayout, not in the containers emptied above, so it is removed
        // separately.
        if (tagNewBarView != null) {

            snapLayout.removeView(tagNewBarView);
            tagNewBarView.dismiss();
            tagNewBarView = null;

        }
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
        }
        editBitmap = null;
        isBarShown = false;
        isPhotoEditorShown = false;

        resourceManager = null;
        isEditing = false;
        topBar.setVisibility(View.VISIBLE);

        // The 75dp bottom margin and the max height are restored only on a full reset; the menu
        // openers set 126dp or 128dp.
        if (releaseFocus) {
            ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = DensityUtil.dip2px(this, 75f);
            maxCollageHeight = screenHeight - DensityUtil.dip2px(this, 180f);

        }
        if (stickerBarView != null) {
            rootLayout.removeView(stickerBarView);
            stickerBarView.destroy();
            stickerBarView = null;

        }
        if (filtersBar != null) {
            subFunctionLayout.removeView(filtersBar);
            filtersBar = null;

        }

        if (filterSeekBarLayout != null) {
            filterSeekBarLayout.setVisibility(View.GONE);
        }

        if (bgGroupView != null) {
            subFunctionLayout.removeView(bgGroupView);
            bgGroupView.release();
            bgGroupView = null;
        }


        // Removing the frame panel also sets hasFrame to false and so hides contrastView, whatever
        // frame stays applied to the collage.
        try {
            if (frameView != null) {
                rootLayout.removeView(frameView);
                hasFrame = false;
                hasFrameLiveData.setValue(false);
                frameView.release();
                frameView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Releases the collage view and recycles every bitmap held here: the view's cachedBitmaps,
     * resultBitmap, bgBitmap, each loaded photo and editBitmap. Each is checked with isRecycled
     * first, since bgBitmap can be the same object as the first photo. hideAllBars runs last,
     * before super.
     */
    @Override
    protected void onDestroy() {
        if (collageView != null) {
            collageView.release();
            collageView.recycleBitmaps();
            if (collageView.cachedBitmaps != null) {
                for (int i = 0; i < collageView.cachedBitmaps.size(); i++) {

                    Bitmap bp = collageView.cachedBitmaps.get(i);
                    if (bp != null && !bp.isRecycled()) {
                        bp.recycle();
                    }
                }
            }
        }
        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
        }
        editBitmap = null;
        hideAllBars();
        super.onDestroy();
    }

    /**
     * Clears isSaving, which saveCollage sets and never clears itself, so saving is possible again
     * after returning. The frame is re-applied, and the rotation is re-applied only once photos
     * and a template source exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSaving = false;
        if (frameRes != null) {
            collageView.setFrame(frameRes);
        }
        if (bitmaps != null && templateSource != null) {
            if (collageView != null) {
                collageView.setRotationDegree(collageView.getRotaitonDegree());
            }
        }
        isLeaving = false;
    }

    /**
     * frameName is "local" for asset frames, the group name for online frames and "" after
     * onFrameNone. saveCollage logs it when it is not empty.
     */
    protected String frameName = "";
    private String templateName = "";

    /**
     * Toggled by the shadow button in the template bar and re-applied after every template change,
     * so the choice survives switching layouts.
     */
    protected boolean shadowEnabled = false;
    protected boolean isSaving = false;
    /**
     * true while the bars are lifted for a panel or the text editor. Close paths check it to
     * decide whether to lower the bars.
     */
    public boolean isBarShown = false;
    public boolean isPhotoEditorShown = false;
    private TextView messageText;
    protected RelativeLayout rootLayout;
    /**
     * The last rendered save. It is recycled before the next save and in onDestroy, so whoever
     * receives it through onSaveFinished must not keep it beyond that.
     */
    Bitmap resultBitmap = null;
    /**
     * The applied border. It is re-applied in onResume and after every ratio change.
     */
    protected CollageFrameBorderRes frameRes = null;

    /**
     * Opened by a long press on a photo. Other panels are reset without releasing collage focus,
     * and the bars are lowered if they were lifted. A 100dp editor bar then slides in from below
     * into photoEditorLayout.
     */
    private void showPhotoEditorBar() {
        if (isBarShown) {
            resetBars(false);
            animateBars(-barOffset, 0f);
        } else {
            resetBars(false);
        }
        isPhotoEditorShown = true;
        photoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
        photoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewTemplatePhotoEditorBar.PhotoEditorBarListener() {

            @Override
            public void onRotateLeft() {
                if (collageView != null) {
                    collageView.rotateBy(-90f);
                }
                logFunctionClick("single_rotatel");
            }

            // Removes the editor bar and resets collageView's layout. templateSource is rebuilt
            // from bitmaps.size(), and its first template is applied to the bitmaps list.
            @Override
            public void onDelete() {
                if (photoEditorBar != null && photoEditorBar.getParent() != null) {
                    ((ViewGroup) photoEditorBar.getParent()).removeAllViews();
                }
                if (collageView != null) {
                    collageView.releaseFocus();
                }
                if (collageView != null) {
                    collageView.resetLayout();
                }
                templateSource = new TemplateSource(CollagePicActivity.this, bitmaps.size());
                templateRes = templateSource.getTemplate(0);
                if (templateRes != null && bitmaps.size() > 0) {
                    collageView.imageCount = bitmaps.size();
                    collageView.setCollageStyle(templateRes, collageHeight, collageWidth);
                    collageView.setCollageImages(bitmaps, true);
                }
            }

            @Override
            public void onMirror() {
                if (collageView != null) {
                    collageView.flipBy(-180f);
                }
                logFunctionClick("single_mirror");
            }

            // Sets singleFilterMode before showFilterBar(false), which keeps collage focus, so
            // filters take the setFilter path.
            @Override
            public void onFilter() {
                singleFilterMode = true;
                showFilterBar(false);

                logFunctionClick("single_filter");

            }

            @Override
            public void onFlipVertical() {
                if (collageView != null) {
                    collageView.flipBy(0f);
                }
                logFunctionClick("single_flip");
            }

            @Override
            public void onRotateRight() {
                if (collageView != null) {
                    collageView.rotateBy(90f);
                }
                logFunctionClick("single_rotater");

            }

            // Same close sequence as tapping the image container: the flag is cleared, the editor
            // bar removed and focus released.
            @Override
            public void onMenu() {
                try {

                    isPhotoEditorShown = false;

                    if (photoEditorBar != null && photoEditorBar.getParent() != null) {
                        ((ViewGroup) photoEditorBar.getParent()).removeAllViews();
                    }
                    if (collageView != null) {
                        collageView.releaseFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();
        int barHeight = DensityUtil.dip2px(this, 100f);
        FrameLayout.LayoutParams params = layoutParams == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight) : layoutParams;
        photoEditorBar.setLayoutParams(params);
        TranslateAnimation ta = new TranslateAnimation(0, 0, barHeight, 0);
        ta.setDuration(animDuration);
        photoEditorLayout.addView(photoEditorBar);
        photoEditorBar.startAnimation(ta);
        try {
            // The delete button is hidden when only one photo is loaded.
            if (bitmaps != null && bitmaps.size() > 0) {
                if (bitmaps.size() <= 1) {
                    photoEditorBar.findViewById(R.id.item_delete).setVisibility(View.GONE);
                } else {
                    photoEditorBar.findViewById(R.id.item_delete).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }


    LibTemplateRes fixedTemplateRes = null;

    /**
     * Applies the pos-th border of a group bundled as assets and records "local" for analytics. An
     * exception from the lookup or from init is swallowed and frameRes stays as it was.
     */
    private void setLocalFrame(CollageOnlineGroupFrameRes res, int pos) {
        try {
            CollageFrameBorderRes frameres = res.getFrameBorderResList().get(pos);
            frameres.init(getApplicationContext());
            frameres.setLocation(WBRes.LocationType.ASSERT);

            collageView.clearSelectedState();

            frameRes = frameres;
            // 设置
            collageView.setFrame(frameres);

            frameName = "local";
            FrameTracker.track("local");
        } catch (Exception e) {

        }
    }

    /**
     * Builds a border from eight downloaded PNGs under the external files dir, in
     * frame/<uniqid>/<NN>, where NN is pos+1 padded to two digits: pos 0 gives "01" and pos 11
     * gives "12". The four edges are t, b, l and r, and the corners l-t, l-b, r-t and r-b. The
     * frame is cleared first, so a failure part-way leaves no frame.
     */
    private void setOnlineFrame(CollageOnlineGroupFrameRes res, int pos) {
        try {
            // 清空
            collageView.clearFrame();

            CollageFrameBorderRes frameres = new CollageFrameBorderRes();
            frameres.setLocation(WBRes.LocationType.ONLINE);

            String seStr = File.separator;

            String rootpath = getExternalFilesDir(null).getAbsolutePath() + seStr + "frame" + seStr + res.getUniqid() + seStr + String.format(Locale.US, "%02d", pos + 1);
            frameres.setTopPath(rootpath + seStr + "t.png");
            frameres.setBottomPath(rootpath + seStr + "b.png");
            frameres.setLeftPath(rootpath + seStr + "l.png");
            frameres.setRightPath(rootpath + seStr + "r.png");

            frameres.setLeftTopPath(rootpath + seStr + "l-t.png");
            frameres.setLeftBottomPath(rootpath + seStr + "l-b.png");

            frameres.setRightTopPath(rootpath + seStr + "r-t.png");
            frameres.setRightBottomPath(rootpath + seStr + "r-b.png");

            frameres.init(getApplicationContext());

            frameres.setName(res.getUniqid() + "_" + String.format("%02d", pos + 1));

            collageView.clearSelectedState();
            frameRes = frameres;
            collageView.setFrame(frameres);
            frameName = res.getName();
            FrameTracker.track(frameName);
        } catch (Exception e) {

        }

    }

    /**
     * A null group is ignored. Otherwise hasFrame is set before the frame is applied, so
     * contrastView appears even if applying it then fails.
     */
    @Override
    public void onFrameSelected(CollageOnlineGroupFrameRes res, int pos) {
        if (res != null) {
            hasFrame = true;
            hasFrameLiveData.setValue(true);
        } else {
            return;
        }
        if (res.isLocalRes()) {
            setLocalFrame(res, pos);
        } else {
            setOnlineFrame(res, pos);
        }
    }

    /**
     * Installs a CollageFrameBorderRes named "ori" instead of null. onResume and setCollageRatio
     * then re-apply this empty frame, and showFrameBar reads it as no frame.
     */
    @Override
    public void onFrameNone() {
        hasFrame = false;
        hasFrameLiveData.setValue(false);

        CollageFrameBorderRes none = new CollageFrameBorderRes();
        none.setName("ori");
        frameRes = none;
        collageView.setFrame(none);
        frameName = "";
        FrameTracker.trackEvent("frame_none");
    }

    @Override
    public void onFrameHueChanged(int value) {
        if (collageView != null) {
            collageView.setFrameHue(value);
        }
    }

    @Override
    public void onFrameSizeChanged(int value) {
        if (collageView != null) {
            collageView.setFrameSize(value);
        }
    }

    @Override
    public void onFrameAlphaChanged(int value) {
        if (collageView != null) {
            collageView.setFrameAlpha(value);
        }
    }

    /**
     * Shows the failure view for 2000 ms. A failure that arrives while it is visible is ignored,
     * so only one hide is ever pending.
     */
    @Override
    public void onDownloadFail() {
        hideDownloadAnim();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloadFailToast.getVisibility() == View.VISIBLE) {
                    return;
                }
                downloadFailToast.setVisibility(View.VISIBLE);
                downloadFailToast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadFailToast.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Binds the views and listeners, creates templateSource for several URIs, and sizes the
     * collage as a square that fits under maxCollageHeight.
     */
    protected void initViews() {
        adBanner = (ViewGroup) findViewById(R.id.ad_banner);
        menuParent = (LinearLayout) findViewById(R.id.menuparent);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

        layoutTab = findViewById(R.id.layout_fl);
        layoutTab.setOnClickListener(v -> showTemplateBar());

        ratioTab = findViewById(R.id.ratio_fl);
        ratioTab.setOnClickListener(v -> showScaleBar());

        adjustTab = findViewById(R.id.adjust_fl);
        adjustTab.setOnClickListener(v -> showAdjustBar());

        commonOk = findViewById(R.id.common_ok);
        commonOk.setOnClickListener(onCommonOkClickListener);
        menuParent.setVisibility(View.GONE);

        filterSeekBarLayout = (FrameLayout) findViewById(R.id.p_filter_seekbar);
        filterSeekBar = (SeekBar) findViewById(R.id.filter_seekbar);
        filterSeekBarLayout.setVisibility(View.GONE);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Filter strength is applied only when the thumb is released, and is skipped while
            // another filter job is running. In single mode the mix is progress / 100, so 60
            // becomes 0.6. Otherwise the progress is stored on currentFilter and passed to
            // setAllFilter.
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                try {
                    if (!isFilterApplying) {
                        isFilterApplying = true;
                    } else {
                        return;
                    }
                    if (currentFilter == null) {
                        return;
                    }
                    if (singleFilterMode) {
                        showLoading();
                        GPUImageFilter mf = GPUFilterFactory.createFilterForType(CollagePicActivity.this, currentFilter.getFilterType());
                        mf.setMix(seekBar.getProgress() / 100.f);
                        collageView.setFilter(mf, new LibCollageView.FilterCallback() {
                            @Override
                            public void onFilterFinished() {
                                hideLoading();
                                isFilterApplying = false;
                            }
                        });
                    } else {
                        showLoading();
                        currentFilter.setIntensity(seekBar.getProgress());
                        ImageItem imageItem = new ImageItem();
                        imageItem.setFilterType(currentFilter.getFilterType());
                        collageView.setAllFilter(CollagePicActivity.this, imageItem, seekBar.getProgress(), new LibCollageView.FilterCallback() {
                            @Override
                            public void onFilterFinished() {
                                hideLoading();
                                isFilterApplying = false;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        photoEditorLayout = (FrameLayout) findViewById(R.id.ly_photoeditor);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // Only several URIs create the source here; onLoaded creates it for a single photo once
        // its size is known.
        if (uris.size() > 1) {
            templateSource = new TemplateSource(this, uris.size());
        }
        bottomBar = (LibCollageBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        // Routes each bottom-bar item to its panel and logs the click. The Filter item clears
        // singleFilterMode and releases focus, so the filter is applied to all photos.
        bottomBar.setOnTemplateBottomBarItemClickListener(new LibCollageBottomBar.TemplateBottomItemListener() {
            @Override
            public void onItemClick(LibCollageBottomBar.TemplateBottomItem id) {
                if (id == LibCollageBottomBar.TemplateBottomItem.Template) {
                    showTemplateBar();
                    logFunctionClick("layout");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Adjust) {
                    showAdjustBar();
                    logFunctionClick("adjust");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Background) {
                    showBgBar();
                    logFunctionClick("background");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.label) {
                    showTextBar();
                    logFunctionClick("text");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Frame) {
                    showFrameBar();
                    logFunctionClick("frame");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Sticker) {
                    showStickerBar();
                    logFunctionClick("sticker");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Common) {
                    showScaleBar();
                    logFunctionClick("canvas");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Snap) {
                    showTagBar(false);
                    logFunctionClick("snap");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Filter) {
                    singleFilterMode = false;
                    showFilterBar(true);
                    logFunctionClick("filter");
                } else if (id == LibCollageBottomBar.TemplateBottomItem.Add) {
                    addPhotos();
                    logFunctionClick("add");
                }
            }
        });
        topBar = (LibCollageTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new LibCollageTopBar.TopBarListener() {
            @Override
            public void onTopBarClick(LibCollageTopBar.TemplateTopBarType id) {
                if (id == LibCollageTopBar.TemplateTopBarType.TOP_SHARE) {
                    saveCollage();

                } else if (id == LibCollageTopBar.TemplateTopBarType.TOP_BACK) {
                    onBackClick();
                }
            }
        });
        // Stays invisible until onLoaded has built the collage.
        topBar.setVisibility(View.INVISIBLE);
        imageContainer = (FrameLayout) findViewById(R.id.collage_image_container);
        // A tap on the container outside the photos closes the photo editor, if it is shown.
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPhotoEditorShown) {
                    try {
                        isPhotoEditorShown = false;


                        if (photoEditorBar != null && photoEditorBar.getParent() != null) {
                            ((ViewGroup) photoEditorBar.getParent()).removeAllViews();
                        }
                        if (collageView != null) {
                            collageView.releaseFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        collageView = (LibCollageView) findViewById(R.id.templateView);
        collageView.setFilterOnClickListener(new LibCollageView.FilterClickListener() {
            @Override
            public void onFilterClick(RelativeLayout rl) {
                subFunctionLayout.removeView(rl);
            }
        });

        // Hint shown while swapping photos. It is never made visible for a single URI, since there
        // is nothing to swap with.
        messageText = (TextView) findViewById(R.id.txtmessage);
        if (uris != null && uris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }
        collageView.textListener = new LibCollageView.TextClickListener() {

            @Override
            public void onTextClick(View tv, String text) {
                messageText.setVisibility(View.INVISIBLE);
            }

        };
        // Starting a swap closes the panels, lowering the bars if they were lifted, and shows the
        // swap hint; the end of the swap hides it.
        collageView.exchangeListener = new LibCollageView.ExchangeListener() {

            @Override
            public void onExchange(View rl, int exchangeIndex, String curUri) {
                if (isBarShown) {
                    animateBars(-barOffset, 0f);
                    resetBars(false);
                } else {
                    resetBars(false);
                }
                String message = getString(R.string.exchangeimage);
                messageText.setText(message);
                if (uris != null && uris.size() != 1) {
                    messageText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onExchangeEnd() {
                if (messageText != null)
                    messageText.setVisibility(View.GONE);
            }
        };
        collageView.stickerListener = new LibCollageView.StickerListener() {

            // Tapping a sticker closes the tag editor and the panels but keeps collage focus.
            // isBarShown is set back to true when it was true, because no animateBars call lowers
            // the bars here.
            @Override
            public void onStickerClick(RelativeLayout rl) {
                if (isBarShown) {
                    if (tagNewBarView != null) {
                        tagNewBarView.dismiss();
                        finishTagEdit();
                    }
                    resetBars(false);
                    isBarShown = true;

                } else {
                    if (tagNewBarView != null) {
                        tagNewBarView.dismiss();
                        finishTagEdit();
                    }
                    resetBars(false);
                }

            }

            @Override
            public void onStickerLongClick(RelativeLayout rl) {
                showPhotoEditorBar();
            }


        };

        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = DensityUtil.dip2px(this, 75f);
        // Starts as the full screen height. The layout listener below replaces it once with the
        // visible frame height and then removes itself, so only later maxCollageHeight
        // calculations see the new value.
        screenHeight = DensityUtil.getScreenHeight(this);

        // 获取Activity 可用高度
        ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 可使用区域
                screenHeight = rect.bottom - rect.top;
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        maxCollageHeight = screenHeight - DensityUtil.dip2px(this, 180f);
        screenWidth = DensityUtil.getScreenWidth(this);
        barOffset = DensityUtil.dip2px(this, 50f);
        // Example: if the screen is 1080 by 2000 and 180dp is 540 px, maxCollageHeight is 1460,
        // which is more than 1080, so the collage is 1080 by 1080. On a shorter screen the square
        // is maxCollageHeight on each side.
        if (maxCollageHeight > (int) (screenWidth + 0.5f)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth + 0.5f);

            collageRatio = 1f;
            collageWidth = layoutParams.width;
            collageHeight = layoutParams.height;
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
            layoutParams.width = (int) (maxCollageHeight + 0.5f);
            layoutParams.height = maxCollageHeight;

            collageRatio = 1f;
            collageWidth = layoutParams.width;
            collageHeight = layoutParams.height;
        }

        contrastView = findViewById(R.id.iv_contract);
        contrastView.setVisibility(View.GONE);
        // Pressing calls setContrastMode(false) and releasing calls setContrastMode(true).
        // Returning true keeps the UP event coming to this listener.
        contrastView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    collageView.setContrastMode(false);
                    FrameTracker.trackEvent("frame_contrast");
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    collageView.setContrastMode(true);
                }
                return true;
            }
        });
        hasFrameLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    contrastView.setVisibility(View.VISIBLE);
                } else {
                    contrastView.setVisibility(View.GONE);
                }
            }
        });
        hasFrameLiveData.setValue(hasFrame);

        downloadFailToast = findViewById(R.id.res_download_fail_toast);
        downloadFailToast.setVisibility(View.GONE);

    }

    /**
     * Request code for the background photo pick; onSelectPhoto passes the same value as a literal
     * 3.
     */
    private static final int SELECT_PHOTO = 3;

    private CollageViewAdjustBar adjustBar;


    public void onBackClick() {
        Map<String, String> map = new HashMap<>();
        map.put("collage", "back");
        Analytics.trackEvent("collage", map);

        showBackDialog();
    }

    /**
     * The single backDialogView is detached from its previous parent first, because an Android
     * view can have only one parent. The window is set to full screen width, bottom gravity and a
     * transparent background.
     */
    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = (ViewGroup) backDialogView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }

        builder.setView(backDialogView);
        backDialog = builder.create();
        backDialog.show();
        Window window = backDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.collage_back_dialog_trans_bg); //设置window背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = DensityUtil.getScreenWidth(this);
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Resets the panels, with or without releasing focus, lifts the bars and adds a new filter bar
     * at the bottom of subFunctionLayout.
     */
    public void showFilterBar(boolean releaseFocus) {
        resetBars(releaseFocus);
        animateBars(0f, -barOffset);
        isBarShown = true;
        filtersBar = new CollageViewFiltersBar(this);
        filtersBar.setOnFilterChangeListener(new CollageViewFiltersBar.FilterChangeListener() {
            // Confirming clears currentFilter and single mode, so the next time the bar opens it
            // starts from no filter.
            @Override
            public void onConfirm() {

                currentFilter = null;
                singleFilterMode = false;

                hideAllBars();
                animateBars(-barOffset, 0f);
            }

            // The bar decides whether the strength slider is shown; value sets its position.
            @Override
            public void onFilterChange(boolean show, int value) {
                try {
                    if (show) {
                        filterSeekBarLayout.setVisibility(View.VISIBLE);

                        filterSeekBar.setProgress(value);


                    } else {
                        filterSeekBarLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Dropped while another filter job runs. A null filterItem keeps the previous
            // currentFilter. In single mode the mix is the item's intensity / 100, so 75 becomes
            // 0.75. Only the all-photos path records filterName, which saveCollage logs.
            @Override
            public void onFilterSelected(final FilterItem filterItem) {
                if (!isFilterApplying) {
                    isFilterApplying = true;
                } else {
                    return;
                }
                if (currentFilter == null && filterItem != null) {
                    currentFilter = filterItem;
                } else if (currentFilter != null && filterItem != null && currentFilter != filterItem) {
                    currentFilter = filterItem;
                }
                try {
                    showLoading();
                    if (singleFilterMode) {
                        GPUImageFilter mf = GPUFilterFactory.createFilterForType(CollagePicActivity.this, currentFilter.getFilterType());
                        mf.setMix(filterItem.getIntensity() / 100.f);
                        collageView.setFilter(mf, new LibCollageView.FilterCallback() {
                            @Override
                            public void onFilterFinished() {
                                hideLoading();
                                isFilterApplying = false;
                            }
                        });
                    } else {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setFilterType(currentFilter.getFilterType());
                        collageView.setAllFilter(CollagePicActivity.this, imageItem, currentFilter.getIntensity(), new LibCollageView.FilterCallback() {
                            @Override
                            public void onFilterFinished() {
                                hideLoading();
                                isFilterApplying = false;
                            }
                        });
                        filterName = filterItem.getName();
                        if (!TextUtils.isEmpty(filterName)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("FilterClick", filterName);
                            Analytics.trackEvent("Collage", map);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) filtersBar.getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.BOTTOM;
        if (subFunctionLayout.indexOfChild(filtersBar) < 0) {
            subFunctionLayout.addView(filtersBar, layoutParams);
        }
    }

    /**
     * Returns when the ratio tab is already showing. If the menu is open on another tab, only its
     * content is swapped. Otherwise everything is closed, the container's bottom margin becomes
     * 128dp, adBanner is hidden and the 178dp menu slides up.
     */
    public void showScaleBar() {
        if (menuParent.getVisibility() == View.VISIBLE && ratioTab.isSelected()) {
            return;
        }
        savedScaleIndex = getSavedScaleIndex();

        isBarShown = true;
        if (menuParent.getVisibility() == View.VISIBLE) {
            secondaryMenu.removeAllViews();
        } else {
            hideAllBars();// 全部关闭
            RelativeLayout.LayoutParams temline = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            temline.bottomMargin = DensityUtil.dip2px(this, 128.0f);
            maxCollageHeight = screenHeight - DensityUtil.dip2px(this, 180f);

            animateBars(0f, -barOffset);

            if (adBanner != null) {
                adBanner.setVisibility(View.GONE);
            }

            menuParent.setVisibility(View.VISIBLE);
            int h = DensityUtil.dip2px(CollagePicActivity.this, 178f);
            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);
            menuParent.startAnimation(ta);
        }
        // The scale view is created once and reused. On every opening it re-selects the saved
        // index. Each pick is saved at once and resizes the collage.
        if (scaleView == null) {
            scaleView = new CollageScaleView(this);
            scaleView.setListener(new ScaleAdapter.OnScaleSelectListener() {
                @Override
                public void onScaleSelected(int pos, ScaleProvider.ScaleItem scaleItem) {
                    selectedScaleIndex = pos;
                    saveScaleIndex(pos);
                    setCollageRatio(scaleItem.getRatio());
                    scaleName = scaleItem.getName();
                }
            });
        }
        scaleView.selectScale(savedScaleIndex);
        secondaryMenu.addView(scaleView);
        layoutTab.setSelected(false);
        ratioTab.setSelected(true);
        adjustTab.setSelected(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is handled in this order: the text editor first, then a running download, then
            // the photo editor, then any open bar, and only then the exit dialog. While
            // instaTextView.handleBack() is true the key is left unhandled here.
            if (instaTextView != null && instaTextView.handleBack()) {
                return false;
            }
            if (isDownloading) {
                hideDownloadAnim();
                return true;
            }

            if (isPhotoEditorShown) {
                try {
                    isPhotoEditorShown = false;


                    if (photoEditorBar != null && photoEditorBar.getParent() != null) {
                        ((ViewGroup) photoEditorBar.getParent()).removeAllViews();
                    }
                    if (collageView != null) {
                        collageView.releaseFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isBarShown) {// 显示了就隐藏
                try {
                    hideAllBars();
                    animateBars(-barOffset, 0f);
                } catch (Exception e) {
                }
            } else {// 退出
                onBackClick();

            }


        }
        // Every path except the download one returns false.
        return false;
    }

    /**
     * Opens a new background panel. Its slider starts at blurProgress while the blur background is
     * active and at 0 otherwise. clickedBgName is reset for each opening.
     */
    public void showBgBar() {

        if (bgGroupView != null) {
            hideAllBars();
        }
        animateBars(0f, -barOffset);
        isBarShown = true;
        bgGroupView = new CollageBgGroupView(this);
        if (useBlurBg) {
            bgGroupView.setSeekBarProgress(blurProgress);
        } else {
            bgGroupView.setSeekBarProgress(0);
        }
        clickedBgName = "";
        bgGroupView.setOnViewBgItemChangeListener(new CollageBgGroupView.BgItemChangeListener() {
            // Commits the latest tap as usedBgName when there was one, then resets bgProgress to
            // the default.
            @Override
            public void onSure() {
                if (!TextUtils.isEmpty(clickedBgName)) {
                    usedBgName = clickedBgName;
                }
                bgProgress = defaultBgProgress;
                hideAllBars();
                animateBars(-barOffset, 0f);
            }

            @Override
            public void onSelectPhoto() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 3);
                HashMap<String, String> map = new HashMap<>();
                map.put("BgClick", "select");
                Analytics.trackEvent("Collage", map);

            }

            // Tapping the committed background again only restores the slider to bgProgress. Any
            // other item is applied by its type: color, gradient, or image. Online images are
            // decoded from their local path; others use their bitmap, tiled when the fit type is
            // TITLE. Any of these clears useBlurBg.
            @Override
            public void onBgItemClick(WBRes res, String type) {
                if (res != null) {
                    boolean isChange = false;

                    useBlurBg = false;
                    try {
                        clickedBgName = res.h();
                        if (!TextUtils.isEmpty(clickedBgName) && !TextUtils.isEmpty(usedBgName) && clickedBgName.equals(usedBgName)) {
                            bgGroupView.setSeekBarProgress(bgProgress);
                        } else {
                            isChange = true;
                        }
                        if (isChange) {
                            if (res instanceof ColorBgRes) {
                                ColorBgRes colorRes = (ColorBgRes) res;

                                colorRes.init(CollagePicActivity.this);
                                ColorDrawable colorDrawable = new ColorDrawable(colorRes.getColor());
                                collageView.bgColor = colorRes.getColor();

                                collageView.clearSelectedState();
                                collageView.setSquareBackground(colorDrawable);

                                bgType = "bg_color";
                            } else if (res instanceof GradientBgRes) {
                                GradientBgRes gradientRes = (GradientBgRes) res;

                                gradientRes.init(CollagePicActivity.this);
                                GradientDrawable gradientDrawable = gradientRes.toDrawable();

                                collageView.clearSelectedState();
                                collageView.setSquareBackground(gradientDrawable);

                                bgType = "bg_gradient";
                            } else if (res instanceof ImageBgRes) {
                                ImageBgRes imageres = (ImageBgRes) res;
                                imageres.init(CollagePicActivity.this);

                                if (imageres.getLocationType() == WBRes.LocationType.ONLINE) {
                                    Bitmap sampleBitmap = BitmapFactory.decodeFile(imageres.getLocalPath());
                                    if (sampleBitmap != null && !sampleBitmap.isRecycled()) {
                                        BitmapDrawable imageBgColorDrawable = new BitmapDrawable(getResources(), sampleBitmap);
                                        imageBgColorDrawable.setDither(true);

                                        collageView.clearSelectedState();
                                        collageView.setSquareBackground(imageBgColorDrawable);
                                    }
                                } else {
                                    final Bitmap bitmap = imageres.getBitmap();

                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        BitmapDrawable imageBgColorDrawable = new BitmapDrawable(getResources(), bitmap);
                                        if (imageres.getFitType() == WBImageRes.FitType.TITLE) {
                                            imageBgColorDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        }

                                        imageBgColorDrawable.setDither(true);

                                        collageView.clearSelectedState();
                                        collageView.setSquareBackground(imageBgColorDrawable);
                                    }
                                }

                                bgType = "bg_" + type;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Logged for every tap, even one that only restored the slider, provided a
                    // background kind has been set.
                    if (!TextUtils.isEmpty(clickedBgName) && !TextUtils.isEmpty(bgType)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Click", clickedBgName);
                        Analytics.trackEvent(bgType, map);
                    }
                }
            }

            // Points bgBitmap back at the first photo when it held another image, so a picked
            // background photo is replaced by the first photo. The image is then blurred at pos /
            // 100; for example, pos 40 gives radius 22.
            @Override
            public void onBlurBgSelected(int pos) {
                blurProgress = pos;
                float size = pos / 100.f;
                if (bgBitmap != null && !bgBitmap.isRecycled() && bitmaps.get(0) != null) {
                    if (bgBitmap != bitmaps.get(0)) {
                        bgBitmap = bitmaps.get(0);
                    }
                }


                setBlurBackground(size);
                useBlurBg = true;
                bgType = "bg_local";
                clickedBgName = "";
            }

            @Override
            public void onHueChanged(float hue) {
                collageView.setHueValue(hue);
                collageView.refreshBackground();
            }

            @Override
            public void onBlurChanged(int pos) {
                blurProgress = pos;
                float size = pos / 100.f;
                setBlurBackground(size);

                useBlurBg = true;
                bgType = "bg_local";
                clickedBgName = "";
            }

            @Override
            public void onDownloadStart() {
                showDownloadAnim();
            }

            @Override
            public void onDownloadFinish() {
                hideDownloadAnim();
            }
        });
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgGroupView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.gravity = Gravity.BOTTOM;
        if (subFunctionLayout.indexOfChild(bgGroupView) < 0) {
            subFunctionLayout.addView(bgGroupView, layoutParams);
        }
    }

    /**
     * Runs only for RESULT_OK. SELECT_PHOTO supplies a background image. SELECT_PHOTO2 appends
     * photos and rebuilds the layout from the first template for the new count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO:
                    try {
                        if (intent == null) {
                            return;
                        }
                        Uri uri = intent.getData();

                        // Nothing happens before any photo has loaded.
                        if (bitmaps != null) {
                            Bitmap bpmapTwo = bitmaps.get(0);
                            // A result without a URI goes through ImageUriHelper first. If that
                            // also fails, the "data" extra bitmap becomes the background directly,
                            // at the current blur.
                            if (uri == null && intent.getExtras() != null) {// only data
                                uri = ImageUriHelper.getUri(this, intent);
                                if (uri == null) {
                                    Bundle bpdle = intent.getExtras();

                                    if (bgBitmap != bpmapTwo && bgBitmap != null && !bgBitmap.isRecycled()) {
                                        bgBitmap.recycle();
                                        bgBitmap = null;
                                    }
                                    bgBitmap = (Bitmap) bpdle.get("data");

                                    setBlurBackground(blurProgress / 100.f);
                                    return;
                                }
                            }
                            // The old background is recycled unless it is the first photo, which
                            // is still in use in the collage.
                            if (uri != null) {
                                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                    if (bpmapTwo != null) {
                                        if (bgBitmap != bpmapTwo) {
                                            bgBitmap.recycle();
                                            bgBitmap = null;
                                        }
                                    }
                                    if (bpmapTwo == null) {
                                        bgBitmap.recycle();
                                        bgBitmap = null;
                                    }
                                }

                                BitmapLoader.load(this, uri, 400, new BitmapLoader.Callback() {
                                    @Override
                                    public void onSuccess(Bitmap result) {
                                        bgBitmap = result;
                                        setBlurBackground(blurProgress / 100.f);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFail() {
                                        hideLoading();
                                        runOnUiThread(() -> showNotFound());
                                    }

                                    @Override
                                    public void onStart() {
                                        showLoading();
                                    }

                                    private void showNotFound() {
                                        Toast.makeText(CollagePicActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                                    }

                                });
                            } else {

                                Toast.makeText(CollagePicActivity.this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception e) {

                    }
                    break;
                // The decode size uses the combined count. For example, 5 loaded plus 3 new photos
                // call getImageSize(8), which gives 1265 on a 256 MB heap class. The rotation is
                // reset to 0 with the new layout.
                case SELECT_PHOTO2:// 添加多张图

                    if (intent != null) {
                        List<Uri> addUris = intent.getParcelableArrayListExtra("uris");

                        if (addUris != null && addUris.size() > 0) {
                            BatchBitmapLoader.load(this, addUris, getImageSize(bitmaps.size() + addUris.size()), new BatchBitmapLoader.Callback() {
                                @Override
                                public void onFail() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });

                                }

                                @Override
                                public void onLoaded(final List<Bitmap> bitmapList) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (bitmapList == null || bitmapList.size() < 1) {
                                                hideLoading();
                                                return;
                                            }
                                            bitmaps.addAll(bitmapList);
                                            templateSource = new TemplateSource(CollagePicActivity.this, bitmaps.size());
                                            templateRes = templateSource.getTemplate(0);
                                            if (templateRes != null && bitmaps.size() > 0) {
                                                collageView.imageCount = bitmaps.size();
                                                collageView.applyCollageStyle(templateRes, collageHeight, collageWidth);
                                                collageView.setRotationDegree(0);
                                                collageView.setCollageImages(bitmaps, true);
                                            }
                                            hideLoading();
                                        }
                                    });
                                }

                                @Override
                                public void onStart() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoading();
                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    /**
     * true until a color, gradient or image background is picked. showBgBar uses it to set the
     * slider's starting value.
     */
    boolean useBlurBg = true;

    public void editTag() {
        showTagBar(true);
    }

    /**
     * Empty here. It receives the rendered collage with the tags drawn on it. The bitmap is
     * recycled at the next save or on destroy, and the call happens even when rendering gave null.
     */
    public void onSaveFinished(Bitmap x) {

    }


    /**
     * Opens the adjust tab, building a new adjust bar each time, prefilled from the collage's
     * outer width, inner width, radius and rotation. The first branch only swaps the menu's
     * content; the second also closes panels, sets a 128dp margin, hides adBanner and slides the
     * menu up.
     */
    public void showAdjustBar() {
        if (menuParent.getVisibility() == View.VISIBLE && adjustTab.isSelected()) {
            return;
        }
        if (menuParent.getVisibility() == View.VISIBLE) {
            secondaryMenu.removeAllViews();
            isBarShown = true;
            adjustBar = new CollageViewAdjustBar(CollagePicActivity.this);
            adjustBar.setOuterValue((int) collageView.getOuterWidth());
            adjustBar.setInnerValue((int) collageView.getInnerWidth());
            adjustBar.setCornerValue((int) collageView.getRadius());
            adjustBar.setRotationValue(collageView.getRotaitonDegree() + 15);
            adjustBar.adjustListener = new CollageViewAdjustBar.AdjustChangeListener() {
                // The rotation slider is the degree plus 15. Values from 13 to 17 snap to 0°, so
                // 16 gives 0° and 20 gives 5°. Corner values are dp and are converted to pixels.
                // Border changes re-apply the current rotation.
                @Override
                public void onAdjustChanged(CollageViewAdjustBar.AdjustModeEnum mode, int value) {
                    collageView.clearSelectedState();
                    if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_OUTER) {
                        collageView.setBorderSizes(value, -1, value * 2);
                        collageView.setRotationDegree(collageView.getRotaitonDegree());
                    } else if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_INNER) {
                        collageView.setBorderSizes(value, value, -1);
                        collageView.setRotationDegree(collageView.getRotaitonDegree());
                    } else if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_CORNER) {
                        int value1 = DensityUtil.dip2px(CollagePicActivity.this, value);
                        collageView.setCornerRadius(value1);
                    } else {
                        if (value >= 13 && value <= 17) {
                            value = 15;
                        }
                        collageView.setRotationDegree(value - 15);
                    }
                }
            };
            secondaryMenu.addView(adjustBar);
        } else {
            hideAllBars();
            RelativeLayout.LayoutParams temline = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            temline.bottomMargin = DensityUtil.dip2px(this, 128.0f);

            maxCollageHeight = screenHeight - DensityUtil.dip2px(this, 180f);
            animateBars(0f, -barOffset);
            if (adBanner != null) {
                adBanner.setVisibility(View.GONE);
            }

            isBarShown = true;

            adjustBar = new CollageViewAdjustBar(CollagePicActivity.this);
            adjustBar.setOuterValue((int) collageView.getOuterWidth());
            adjustBar.setInnerValue((int) collageView.getInnerWidth());
            adjustBar.setCornerValue((int) collageView.getRadius());
            adjustBar.setRotationValue(collageView.getRotaitonDegree() + 15);
            adjustBar.adjustListener = new CollageViewAdjustBar.AdjustChangeListener() {
                @Override
                public void onAdjustChanged(CollageViewAdjustBar.AdjustModeEnum mode, int value) {
                    collageView.clearSelectedState();
                    if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_OUTER) {
                        collageView.setBorderSizes(value, -1, value * 2);
                        collageView.setRotationDegree(collageView.getRotaitonDegree());
                    } else if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_INNER) {
                        collageView.setBorderSizes(value, value, -1);
                        collageView.setRotationDegree(collageView.getRotaitonDegree());
                    } else if (mode == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_CORNER) {
                        int value1 = DensityUtil.dip2px(CollagePicActivity.this, value);
                        collageView.setCornerRadius(value1);
                    } else {
                        if (value >= 13 && value <= 17) {
                            value = 15;
                        }
                        collageView.setRotationDegree(value - 15);
                    }
                }
            };
            secondaryMenu.addView(adjustBar);
            menuParent.setVisibility(View.VISIBLE);
            int h = DensityUtil.dip2px(CollagePicActivity.this, 178f);
            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);
            menuParent.startAnimation(ta);
        }
        layoutTab.setSelected(false);
        ratioTab.setSelected(false);
        adjustTab.setSelected(true);
    }

    public void clearTagText() {
        tagEditText.setText("");
    }

    /**
     * Only non-empty text replaces the tapped tag's text; an empty field leaves the tag as it was.
     * The field is then made unfocusable and hidden, and the keyboard is closed.
     */
    public void finishTagEdit() {
        if (tagEditText.getText() != null && tagEditText.getText().length() > 0) {
            dragSnapView.setSnapText(tagEditText.getText());
        }
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);
        tagEditText.setVisibility(View.INVISIBLE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
        }
    }

    protected ViewGroup adBanner;

    private CollageScaleView scaleView;

    /**
     * Request code used by addPhotos and handled in onActivityResult.
     */
    protected static final int SELECT_PHOTO2 = 273;

    /**
     * Same menu pattern as showScaleBar for the layout tab, with a 126dp bottom margin. A template
     * change clears the selection, applies the new layout at the current size, resets the rotation
     * to 0, re-applies the shadow and records templateName.
     */
    public void showTemplateBar() {
        if (menuParent.getVisibility() == View.VISIBLE && layoutTab.isSelected()) {
            return;
        }

        if (menuParent.getVisibility() == View.VISIBLE) {
            secondaryMenu.removeAllViews();
            isBarShown = true;

            templateBar = new CollageViewTemplateBar(CollagePicActivity.this, null);
            templateBar.findViewById(R.id.rl_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shadowEnabled = !shadowEnabled;
                    templateBar.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
                    collageView.setShadow(shadowEnabled);
                }
            });
            templateBar.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
            templateBar.setManager(templateSource);
            templateBar.setOnTemplateChangedListener(new CollageViewTemplateBar.TemplateChangedListener() {
                @Override
                public void onTemplateChanged(Bitmap value, WBRes v) {
                    collageView.clearSelectedState();
                    templateRes = (LibTemplateRes) v;
                    templateName = "template_" + v.h();
                    collageView.setCollageStyle(templateRes, collageHeight, collageWidth);
                    collageView.setRotationDegree(0);
                    collageView.setShadow(shadowEnabled);
                }
            });
            secondaryMenu.addView(templateBar);
        } else {
            hideAllBars();// 全部关闭
            RelativeLayout.LayoutParams temline = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            temline.bottomMargin = DensityUtil.dip2px(this, 126.0f);
            maxCollageHeight = screenHeight - DensityUtil.dip2px(this, 180f);
            animateBars(0f, -barOffset);

            if (adBanner != null) {
                adBanner.setVisibility(View.GONE);
            }

            isBarShown = true;

            templateBar = new CollageViewTemplateBar(CollagePicActivity.this, null);
            templateBar.findViewById(R.id.rl_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shadowEnabled = !shadowEnabled;
                    templateBar.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
                    collageView.setShadow(shadowEnabled);
                }
            });
            templateBar.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
            templateBar.setManager(templateSource);
            templateBar.setOnTemplateChangedListener(new CollageViewTemplateBar.TemplateChangedListener() {
                @Override
                public void onTemplateChanged(Bitmap value, WBRes v) {
                    collageView.clearSelectedState();
                    templateRes = (LibTemplateRes) v;
                    templateName = "template_" + v.h();
                    collageView.setCollageStyle(templateRes, collageHeight, collageWidth);
                    collageView.setRotationDegree(0);
                    collageView.setShadow(shadowEnabled);
                }
            });
            secondaryMenu.addView(templateBar);
            menuParent.setVisibility(View.VISIBLE);
            int h = DensityUtil.dip2px(CollagePicActivity.this, 178f);
            TranslateAnimation ta = new TranslateAnimation(0, 0, h, 0);
            ta.setDuration(animDuration);
            menuParent.startAnimation(ta);
        }
        layoutTab.setSelected(true);
        ratioTab.setSelected(false);
        adjustTab.setSelected(false);
    }

    /**
     * Ignored while isSaving is set; only onResume clears it. Analytics are logged for the frame,
     * the template, the background (only when both bgType and usedBgName are set) and the filter.
     * The previous result is then recycled and the collage is rendered at the size from
     * SaveSizeHelper.
     */
    private void saveCollage() {
        if (isSaving) {
            return;
        }
        isSaving = true;
        if (frameName != null && frameName != "") {
            HashMap<String, String> map = new HashMap<>();
            map.put("FrameUse", frameName);
            Analytics.trackEvent("Collage", map);
        }
        if (templateName != null && templateName != "") {
            HashMap<String, String> map = new HashMap<>();
            map.put("TemplateUse", templateName);
            Analytics.trackEvent("Collage", map);
        }

        if (!TextUtils.isEmpty(bgType) && !TextUtils.isEmpty(usedBgName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("use", usedBgName);
            Analytics.trackEvent(bgType, map);
        }

        if (!TextUtils.isEmpty(filterName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("FilterUse", filterName);
            Analytics.trackEvent("Collage", map);
        }

        Map<String, String> map = new HashMap<>();
        map.put("collage1", "save");
        Analytics.trackEvent("collage", map);

        int saveSize = SaveSizeHelper.get(this);

        if (resultBitmap != null) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        collageView.saveBitmap(saveSize, new LibCollageView.SaveListener() {
            @Override
            public void onSaved(Bitmap bitmap) {
                resultBitmap = bitmap;
                // 100 ms after the render arrives, the tags are drawn onto the result when it is
                // usable, and the bitmap is handed to onSaveFinished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resultBitmap != null && !resultBitmap.isRecycled()) {
                            Canvas boardCanvas = new Canvas(resultBitmap);
                            if (dragSnapView != null) {
                                dragSnapView.drawSnaps(boardCanvas);
                            }
                        }
                        onSaveFinished(resultBitmap);
                    }
                }, 100);
            }
        });
    }

    /**
     * Returns false here; onCreate calls it with adBanner when the ad type is TopAD.
     */
    public boolean loadAd(ViewGroup adContainer) {
        return false;
    }

    boolean isDownloading = false;

    /**
     * Starting a frame download shows the animation; onDownloadFinish and onDownloadFail hide it,
     * and onDownloadSuccess does nothing.
     */
    @Override
    public void onDownloadStart() {

        showDownloadAnim();
    }

    @Override
    public void onDownloadSuccess() {
    }

    /**
     * Closing the frame panel resets all panels, clears hasFrame so contrastView hides, and lowers
     * the bars.
     */
    @Override
    public void onFrameClose() {
        hideAllBars();
        hasFrame = false;
        hasFrameLiveData.setValue(false);
        animateBars(-barOffset, 0f);

    }

    @Override
    public void onDownloadFinish() {
        hideDownloadAnim();
    }

}
