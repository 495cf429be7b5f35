/*
 * Runs a free-style collage editor. onCreate reads image URIs from the launching intent and picks
 * a per-image decode size from the image count and the heap class. It then loads the bitmaps
 * through BitmapLoader into FreeView and shows the save button once they arrive. Bottom-bar tags
 * route to panel methods that add a tool view into toolContainer. clearPanels removes all of them,
 * and the back key closes open panels before leaving. Canvas ratio, background choice and filter
 * index are fields shared across panels. Saving renders at a memory-derived size and hands the
 * bitmap to the overridable onEditorResult.
 */
package com.bramerel.pics.freecollagemodule.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.background.FreeBgView;
import com.bramerel.pics.freecollagemodule.text.FreeTextStickerView;
import com.bramerel.pics.freecollagemodule.text.TextStickerHelper;
import com.bramerel.pics.freecollagemodule.view.FreeBottomBar;
import com.bramerel.pics.freecollagemodule.view.FreeScaleView;
import com.bramerel.pics.freecollagemodule.view.FreeView;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameView;
import com.bramerel.suit.square.widget.filterbar.SquareUILidowFilterView;
import com.bramerel.suit.square.widget.material.LibMaterialsActivity;
import com.bramerel.suit.square.widget.sticker_online.SquareViewStickerBarView;

import bgres.GradientBgRes;
import bgres.OnlineBgRes;
import color.ColorBgRes;
import filter.ImageItem;
import font.FontCache;
import font.FontRes;
import font.FontResManager;
import frame.OnlineFrameListener;
import loader.BitmapLoader;
import screen.DensityUtil;
import setup.SetupManager;
import sticker.StickerManager;
import sticker.StickerRes;
import support.StickerSupport;

import java.util.LinkedList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

/**
 * 排列样式画布界面
 */
public class FreeStyleActivity extends ActivityFather {

    /**
     * bitmap源文件uri的list，
     */
    protected List<Uri> imageUris;
    /**
     * bitmap集合
     */
    protected List<Bitmap> bitmaps;
    /**
     * 可用的宽，像素
     */
    protected int screenWidth;
    /**
     * 可用的高，像素
     */
    protected int availableHeight;
    /**
     * 画布宽，像素
     */
    protected int canvasWidth;
    /**
     * 画布高，像素
     */
    protected int canvasHeight;
    /**
     * 返回按钮
     */
    protected View backButton;
    /**
     * 保存图片
     */
    protected View saveButton;
    /**
     * 核心view，用于绘制排列好的图片
     */
    protected FreeView freeView;
    /**
     * 整个编辑器最下面的tools
     */
    protected FreeBottomBar bottomBar;
    /**
     * 工具面板容器
     */
    protected FrameLayout toolContainer;
    /**
     * Read only when initViews builds TextStickerHelper, so it must be set before that, for
     * example in onBeforeInit, which onCreate calls first.
     */
    protected String sourceName;

    /**
     * Canvas height divided by width. It stays 1.0 until the bitmaps load, then becomes
     * availableHeight / screenWidth; the ratio panel changes it afterwards.
     */
    private float ratio = 1.0f;
    /**
     * Together with bgType, records the last background picked in the background panel; only that
     * panel's listener updates them.
     */
    String bgId = "";
    String bgType = "color";

    /**
     * 缩放布局
     */
    protected FreeScaleView scaleView;
    /**
     * 背景布局
     */
    FreeBgView bgView;
    /**
     * 滤镜布局
     */
    private SquareUILidowFilterView filterView;
    /**
     * Index of the last filter chosen. It is passed to each newly built filter panel, so reopening
     * the panel starts at that selection.
     */
    int filterIndex = 0;
    /**
     * 贴纸布局
     */
    private SquareViewStickerBarView stickerBarView;
    /**
     * 边框布局
     */
    protected OnlineFrameView frameView;
    /**
     * 下载失败提示view
     */
    private View downloadFailToast;
    /**
     * 编辑选项（滤镜、镜像、翻转）的父布局
     */
    View freeEditorParent;
    /**
     * 翻转图片布局
     */
    View flipItemView;
    /**
     * 镜像图片布局
     */
    View mirrorItemView;
    /**
     * 滤镜功能布局
     */
    View filterItemView;

    /**
     * 添加文字布局
     */
    private FreeTextStickerView textStickerView;
    /**
     * 文字贴纸的逻辑帮助类
     */
    private TextStickerHelper textStickerHelper;

    /**
     * 计算导出bitmap的大小，单位像素
     */
    public static int computeMaxBitmapSize(Context context) {
        // getMemoryClass returns the per-app heap limit in megabytes; every branch below derives
        // the side length of a square export bitmap from it.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        if (memoryClass <= 48) {
            return 800;
        }
        // Takes 5% of the heap in bytes, divides by 4 bytes per pixel, and uses the square root as
        // the side length. Example: memoryClass 256 gives 3,200,000 pixels, about 1788 px; below
        // Android O that becomes 1788 / 1.5, about 1192.
        double maxSize = Math.sqrt(memoryClass * 0.05f / 4 * 1000000f);
        if (maxSize > 2000) {
            maxSize = 2000;
        }
        // Below Android O, scale down and cap at 1600
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            maxSize = maxSize / 1.5;
            if (maxSize > 1600) {
                maxSize = 1600;
            }
        }
        return (int)maxSize;
    }

    /**
     * 保存结果
     */
    private void saveResult() {
        // Runs before the render starts. The result arrives later through the listener, so
        // saveResult itself returns before the bitmap exists.
        StickerManager.prepareSave(this);
        int bitmapSize = computeMaxBitmapSize(FreeStyleActivity.this);
        freeView.saveBitmap(bitmapSize, new FreeView.OnSaveListener() {
            @Override
            public void onSaved(Bitmap bitmap) {
                onEditorResult(bitmap);
            }
        });
    }

    /**
     * Hook that receives the exported bitmap; it does nothing here, so subclasses override it to
     * store or share the result.
     */
    protected void onEditorResult(Bitmap bitmap) {
    }

    /**
     * 根据比例更新画布大小
     */
    protected void updateCanvasSize(float ratio) {
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) freeView.getLayoutParams();
        // Fits the canvas inside screenWidth by availableHeight at the given ratio, rounding with
        // +0.5. Example: 1080 by 1800 with ratio 1.0 gives 1080x1080; ratio 2.0 needs 2160 > 1800,
        // so the else branch gives 900x1800.
        if (availableHeight > ((int) ((float) screenWidth * ratio + 0.5F))) {
            layoutParams2.width = screenWidth;
            layoutParams2.height = (int) ((float) screenWidth * ratio + 0.5F);
        } else {
            layoutParams2.width = (int) ((float) availableHeight / ratio + 0.5F);
            layoutParams2.height = availableHeight;
        }
        // Caches the final size so it matches what FreeView was told in updateSize.
        canvasWidth = layoutParams2.width;
        canvasHeight = layoutParams2.height;
        freeView.setLayoutParams(layoutParams2);
        freeView.updateSize(canvasWidth, canvasHeight);
    }

    /**
     * 计算需要的裁剪图片的大小
     */
    public int computeCropSize(int count) {
        // Picks the decode size per image: more images and a smaller heap give smaller crops. The
        // 5 to 9 cases compare with > while the 1 to 4 cases use >=. So memoryClass 256 yields 960
        // for eight images but 1600 for four.
        int crop = 1600;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        switch (count) {
            case 9:
            case 8:
            {
                if (memoryClass > 384) {
                    crop = 1440;
                } else if (memoryClass > 256) {
                    crop = 1080;
                } else if (memoryClass > 128) {
                    crop = 960;
                } else if (memoryClass > 64) {
                    crop = 800;
                } else if (memoryClass > 32) {
                    crop = 480;
                } else {
                    crop = 360;
                }
            }
            break;
            case 7:
            case 6:
            case 5: {
                if (memoryClass > 384) {
                    crop = 1600;
                } else if (memoryClass > 256) {
                    crop = 1440;
                } else if (memoryClass > 128) {
                    crop = 1200;
                } else if (memoryClass > 64) {
                    crop = 1080;
                } else if (memoryClass > 32) {
                    crop = 800;
                } else {
                    crop = 500;
                }
            }
            break;
            case 4: {
                if (memoryClass >= 384) {
                    crop = 1920;
                } else if (memoryClass >= 256) {
                    crop = 1600;
                } else if (memoryClass >= 128) {
                    crop = 1280;
                } else if (memoryClass >= 64) {
                    crop = 1080;
                } else if (memoryClass >= 32) {
                    crop = 800;
                } else {
                    crop = 500;
                }
            }
            break;
            case 3: {
                if (memoryClass >= 384) {
                    crop = 1920;
                } else if (memoryClass >= 256) {
                    crop = 1600;
                } else if (memoryClass >= 128) {
                    crop = 1280;
                } else if (memoryClass >= 64) {
                    crop = 1080;
                } else if (memoryClass >= 32) {
                    crop = 800;
                } else {
                    crop = 600;
                }
            }
            break;
            case 2:
            case 1: {
                if (memoryClass >= 256) {
                    crop = 1920;
                } else if (memoryClass >= 128) {
                    crop = 1600;
                } else if (memoryClass >= 64) {
                    crop = 1280;
                } else if (memoryClass >= 32) {
                    crop = 960;
                } else {
                    crop = 800;
                }
            }
            break;
            default:
                // Reached for 0 or more than 9 images. The divisions are integer arithmetic before
                // the square root. Example: memoryClass 256 and count 10 give 256,000,000 / 256 /
                // 12 = 83333, whose square root rounds up to 289.
                crop = (int) Math.ceil(Math.sqrt(memoryClass * 1000 * 1000 / 16 / 16 / (count + 2)));
        }
        return crop;
    }

    /**
     * 初始化View
     */
    protected void initViews() {
        /**
         * 退出当前编辑功能
         */
        backButton = findViewById(R.id.iv_free_back);
        // Back arrow goes through exitEditor, so a subclass override of exiting also covers this
        // button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEditor();
            }
        });
        /**
         * 保存结果按钮
         */
        saveButton = findViewById(R.id.tv_free_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveResult();
            }
        });
        // Kept hidden until the bitmap loader reports at least one image, so nothing can be saved
        // before FreeView has content.
        saveButton.setVisibility(View.GONE);
        /**
         * 区域分隔好的图片View，核心类
         */
        freeView = (FreeView) findViewById(R.id.free_view);
        // The visibility of freeEditorParent set here is what showFilterPanel later checks to
        // decide between filtering one image and all images.
        freeView.setViewFreePhotoEditorBarOnClickListener(new FreeView.OnEditorBarClickListener() {
            @Override
            public void onDismiss() {
                if (freeEditorParent != null && freeEditorParent.getVisibility() == View.VISIBLE) {
                    freeEditorParent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onImageClick(Bitmap filter, Uri uri) {
                showEditorControls();
            }

        });

        screenWidth = DensityUtil.getScreenWidth(FreeStyleActivity.this);
        // Height left for the canvas is the screen height minus 70dp. Both values feed
        // updateCanvasSize and the initial ratio.
        availableHeight = DensityUtil.getScreenHeight(FreeStyleActivity.this) - DensityUtil.dp2px(FreeStyleActivity.this, 70.0F);

        /**
         * 底部工具条
         */
        bottomBar = (FreeBottomBar) findViewById(R.id.free_bottom);
        bottomBar.setOnFreeItemClickListener(new FreeBottomBar.OnFreeItemClickListener() {
            @Override
            public void onItemClick(String fromTag) {
                onToolSelected(fromTag);
            }
        });
        /**
         * 工具面板的容器
         */
        toolContainer = (FrameLayout) findViewById(R.id.bottom_layout);

        // Parent layout that TextStickerHelper works in, alongside the text sticker view.
        FrameLayout p = (FrameLayout) findViewById(R.id.free_p);

        textStickerView = findViewById(R.id.free_text);
        // The text sticker view draws onto FreeView's surface view, so freeView must be found
        // before this line.
        textStickerView.setSurfaceView(freeView.getSfcView_faces());
        textStickerHelper = new TextStickerHelper(p,textStickerView,sourceName);

        StickerSupport.init(this);
    }

    /**
     * 选中当前工具，进入对应的模块
     */
    protected void onToolSelected(String fromTag) {
        // Tags are matched case-sensitively except "frame", which ignores case; an unrecognised
        // tag does nothing.
        if (fromTag.equals("ratio")) {
            showRatioPanel();
        } else if (fromTag.equals("bg")) {
            showBgPanel();
        } else if (fromTag.equals("filter")) {
            showFilterPanel();
        } else if (fromTag.equals("sticker")) {
            showStickerPanel();
        } else if (fromTag.equals("text")) {
            showTextPanel();
        } else if (fromTag.equalsIgnoreCase("frame")) {
            showFramePanel();
        }
    }

    /**
     * 添加文字布局
     */
    protected void showTextPanel() {
        textStickerHelper.show();
    }

    /**
     * 显示编辑选项（滤镜、镜像、翻转）并设置各按钮的监听
     */
    protected void showEditorControls() {
        // Views are looked up and listeners attached only on the first call, so repeated image
        // clicks just show the bar again without re-registering handlers.
        if (this.freeEditorParent == null) {
            this.freeEditorParent = this.findViewById(R.id.freeeditor_parent);
        }
        if (this.filterItemView == null) {
            this.filterItemView = this.findViewById(R.id.item_filter);
            this.filterItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFilterPanel();
                }
            });
        }
        if (this.mirrorItemView == null) {
            this.mirrorItemView = this.findViewById(R.id.item_mirror);
            this.mirrorItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (freeView != null) {
                        freeView.mirror(0.0f);
                    }
                }
            });
        }
        if (this.flipItemView == null) {
            this.flipItemView = this.findViewById(R.id.item_flip);
            this.flipItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (freeView != null) {
                        freeView.flip(0.0f);
                    }
                }
            });
        }
        this.freeEditorParent.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化View之前调用，子类可重写
     */
    protected void onBeforeInit() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Layout must be inflated before any findViewById in initViews or later.
        setContentView(R.layout.boxfree_activity_free_style);
        final Intent intent = getIntent();
        // Without an intent or at least one URI there is nothing to edit; returning right after
        // finish skips all setup that would use imageUris.
        if (intent == null) {
            finish();
            return;
        }
        imageUris = intent.getParcelableArrayListExtra("uris");
        if (imageUris == null || imageUris.size() == 0) {
            finish();
            return;
        }

        // Collects every font that loads into a usable Typeface and skips null results, then
        // registers the list in FontCache before any text views are built.
        List<Typeface> typefaces = new LinkedList<>();
        FontResManager fide = new FontResManager(this);
        for (int i = 0; i < fide.getCount(); i++) {
            FontRes typeFaceRes = fide.getRes(i);
            if (typeFaceRes.getTypeface(getApplicationContext()) != null) {
                typefaces.add(typeFaceRes.getTypeface(getApplicationContext()));
            }
        }
        FontCache.setTypefaces(typefaces);

        // Subclass hook placed before initViews and before the loader starts.
        onBeforeInit();
        /**
         * 初始化View
         */
        SetupManager.getInstance(this).setup(this);
        // Must precede setCropSize, because freeView is assigned inside initViews.
        initViews();
        int computeCropSize = computeCropSize(imageUris.size());
        freeView.setCropSize(computeCropSize);
        // Callbacks drive the loading UI: onStart shows the loader and onLoaded hides it on
        // success. onFailed only hides it and leaves the activity open with no images.
        BitmapLoader.load(this, imageUris, computeCropSize, new BitmapLoader.LoadListener() {
            @Override
            public void onLoaded(List<Bitmap> list) {
                bitmaps = list;
                if (list != null && list.size() >= 1) {
                    FreeStyleActivity.this.freeView.setBitmapList(bitmaps,imageUris);
                    try {
                        // Any exception from the first sizing is swallowed, so the ratio,
                        // background and save button below are still set.
                        freeView.updateSize(screenWidth, availableHeight);
                    } catch (Exception e) {
                    }

                    // Starting ratio fills the whole available area. Example: 1800 / 1080 is about
                    // 1.667.
                    ratio = availableHeight * 1.0f / screenWidth;
                    freeView.setBackgroundColor(Color.parseColor("#f6e5c2"));

                    hideLoading();
                    FreeStyleActivity.this.findViewById(R.id.tv_free_save).setVisibility(View.VISIBLE);

                } else {
                    // A null or empty list means none of the URIs decoded, so the user is told and
                    // the editor closes.
                    Toast.makeText(FreeStyleActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailed() {
                hideLoading();
            }

            @Override
            public void onStart() {
                showLoading();
            }

        });
        // Hidden at start; showDownloadFailToast depends on this field being assigned here.
        downloadFailToast = findViewById(R.id.res_download_fail_toast);
        downloadFailToast.setVisibility(View.GONE);
    }

    /**
     * 拦截back键：有打开的面板时先关闭面板，否则退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With any panel in toolContainer, back only closes the panels; a second back then reaches
        // exitEditor. Returns false for every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toolContainer != null && toolContainer.getChildCount() > 0) {
                clearPanels();
            } else {
                exitEditor();
            }
        }
        return false;
    }

    /**
     * 退出编辑
     */
    protected void exitEditor() {
        // Default exit just finishes; subclasses can override to add steps, and both the back
        // button and the back key use it.
        finish();
    }

    /**
     * 设置背景
     */
    protected void showBgPanel() {
        // Built once and kept in the field, so its state survives closing. Unlike showFilterPanel,
        // other panels are not cleared first.
        if (bgView == null) {
            bgView = new FreeBgView(this, null);
        }
        if (toolContainer.indexOfChild(bgView) < 0) {
            toolContainer.addView(bgView);
        }
        // The listener is replaced on every call, so the latest instance always writes bgType,
        // bgId and the FreeView background.
        bgView.setBgOnClickListener(new FreeBgView.Listener() {
            @Override
            public void onSelect(WBRes p1, String text) {
                try {
                    // Dispatches on the concrete resource class. An online background takes its
                    // type string from the resource itself, while colour and gradient use fixed
                    // labels. Any exception while applying is dropped.
                    if (p1 instanceof ColorBgRes) {
                        ColorBgRes colorBg = (ColorBgRes) p1;
                        bgType = "color";
                        bgId = colorBg.h();
                        freeView.setBackgroundColor(colorBg.getColor());
                    } else if (p1 instanceof GradientBgRes) {
                        GradientBgRes gb = (GradientBgRes) p1;
                        bgType = "gradient";
                        bgId = gb.h();
                        freeView.setViewGradientBackground(gb.getGradient());
                    } else if (p1 instanceof OnlineBgRes) {
                        OnlineBgRes m9OnlineBgRes;
                        m9OnlineBgRes = (OnlineBgRes) p1;
                        bgType = m9OnlineBgRes.getBgType();
                        bgId = m9OnlineBgRes.h();
                        freeView.setBackground(1, m9OnlineBgRes);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoaded() {
                if (freeView != null) {
                    // Posted through freeView, while the animation methods also hop to the UI
                    // thread, so these callbacks may arrive from any thread.
                    freeView.post(new Runnable() {
                        @Override
                        public void run() {
                            hideDownloadAnim();
                        }
                    });
                }
            }

            @Override
            public void onLoading() {
                if (freeView != null) {
                    freeView.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadAnim();
                        }
                    });
                }
            }

            @Override
            public void onBack() {
                clearPanels();
            }
        });
    }

    /**
     * 显示下载特效
     */
    public void showDownloadAnim() {
        // runOnUiThread lets download callbacks on background threads toggle the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.download_anim).setVisibility(View.VISIBLE);//下载动画
            }
        });
    }

    /**
     * 隐藏下载特效
     */
    public void hideDownloadAnim() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.download_anim).setVisibility(View.GONE);//下载动画
            }
        });
    }

    /**
     * Shows the failure notice for 2000 ms. A call while it is already visible returns early, so
     * overlapping failures don't start extra hide timers.
     */
    public void showDownloadFailToast() {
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
     * 滤镜布局
     */
    protected void showFilterPanel() {
        // Always clears every open panel and builds a fresh filter view, seeded with filterIndex
        // so the previous choice is preselected.
        clearPanels();
        this.filterView = new SquareUILidowFilterView(this, filterIndex);
        this.filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterSelected(WBRes photoFilter, int p2, int nCurclass, String p4) {
                filterIndex = p2;
                // If the edit options bar is visible because an image was tapped, the filter goes
                // to that image only; otherwise it is applied to all images.
                boolean flag = freeEditorParent != null && freeEditorParent.getVisibility() == View.VISIBLE;
                if (flag) {
                    freeView.setFilter((ImageItem) photoFilter);
                } else {
                    freeView.setFilterAll((ImageItem) photoFilter);
                }
            }

            @Override
            public void onClose() {
                clearPanels();
            }
        });
        if (toolContainer.indexOfChild(filterView) < 0) {
            toolContainer.addView(filterView);
        }
    }

    /**
     * 边框布局
     */
    protected void showFramePanel() {
        // Frame view and its listener are created once and bound to freeView; later calls only
        // re-add the cached view.
        if (frameView == null) {
            frameView = new OnlineFrameView(this);
            frameView.setOnFrameOnlineListener(new OnlineFrameListener(this, freeView));
        }
        if (toolContainer.indexOfChild(frameView) < 0) {
            toolContainer.addView(frameView);
        }
    }

    /**
     * 裁剪布局
     */
    protected void showRatioPanel() {
        if (scaleView == null) {
            // The scale view receives ratio only when first built; later ratio changes are not
            // passed back into it.
            scaleView = new FreeScaleView(this, ratio);
        }
        scaleView.setListener(new FreeScaleView.OnScaleSelectedListener() {
            @Override
            public void onScaleSelected(float n) {
                // A value of 10.0f makes the canvas refill the available area. Example: 1800 /
                // 1080 gives 1.667; full width needs 1800.5 rounded to 1800, which is not greater
                // than 1800, so the else branch gives 1080x1800.
                if (n == 10.0f) {
                    ratio = availableHeight * 1.0f / screenWidth;
                    updateCanvasSize(ratio);
                } else {
                    ratio = n;
                    updateCanvasSize(ratio);
                }
            }

            @Override
            public void onConfirm() {
                clearPanels();
            }
        });
        if (toolContainer.indexOfChild(scaleView) < 0) {
            toolContainer.addView(scaleView);
        }
    }

    /**
     * 贴纸布局
     */
    protected void showStickerPanel() {
        // Created once and reused; the listener below is replaced on every call.
        if (this.stickerBarView == null) {
            this.stickerBarView = new SquareViewStickerBarView(this);
        }
        if (this.toolContainer.indexOfChild(this.stickerBarView) < 0) {
            this.toolContainer.addView(this.stickerBarView);
        }
        this.stickerBarView.setOnStickerItemClickListener(new SquareViewStickerBarView.StickerBarListener() {

            @Override
            public void onMoreStickersClick() {
                // Opens the materials screen with mode 1 and index 0 as extras.
                Intent intent = new Intent(FreeStyleActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                FreeStyleActivity.this.startActivity(intent);
            }

            @Override
            public void onStickerPageChanged() {
                if (freeView != null) {
                    freeView.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadAnim();
                        }
                    });
                }
            }

            @Override
            public void onSureClick() {
                clearPanels();
            }

            @Override
            public void onStickerSelected(WBRes res, int index, String stickerRes) {
                StickerRes sticker = (StickerRes) res;
                sticker.loadImage(FreeStyleActivity.this, new WBImageRes.BitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // The limit of 10 is checked after the bitmap loads, so it applies to the
                        // count at insertion time rather than at the tap.
                        if (freeView.getStickerCount() >= 10) {
                            String msg = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(FreeStyleActivity.this, msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        freeView.addSticker(bitmap, stickerRes);
                    }

                    @Override
                    public void onBitmapLoadFailed() {
                        Toast.makeText(FreeStyleActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onStickerPageReady() {
                if (freeView != null) {
                    freeView.post(new Runnable() {
                        @Override
                        public void run() {
                            hideDownloadAnim();
                        }
                    });
                }
            }
        });
    }

    /**
     * 清除面板状态
     */
    public void clearPanels() {
        // Removes every tool view at once. The background, frame, scale and sticker views stay in
        // their fields for reuse, while the filter view is rebuilt next time.
        toolContainer.removeAllViews();
    }

    /**
     * 生命周期方法
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
