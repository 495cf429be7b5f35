/*
 * Runs a full-screen collage editor that reads image URIs from the launching intent's "uris"
 * extra, loads them as bitmaps capped by a size computed from the device memory class, and lays
 * them into a collage template. The template comes from an asset XML file when that parses, and
 * otherwise from the first resource of a TemplateManager sized to the image count. The bottom bar,
 * top bar and TemplateView callbacks open panels for layout, ratio, adjust, frame, photo editing,
 * text and tags. Opening a panel slides the top bar, ad banner and collage container up by
 * slideDistance, and closing one slides them back, with inEditMode recording which state applies.
 * Sharing renders the collage to a bitmap, draws the tag snaps onto it and hands it to the
 * onBitmapReady hook.
 */
package com.miribex.libcollage.activity;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libcollage.R;
import com.miribex.libcollage.ShareSizeConfig;
import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.loader.AsyncBitmapsLoader;
import com.miribex.libcollage.resource.template.TemplateManager;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.libcollage.widget.collage.OnBackKeyHandler;
import com.miribex.libcollage.widget.collage.TemplateTopBar;
import com.miribex.libcollage.widget.collage.ViewTemplateAdjust;
import com.miribex.libcollage.widget.collage.ViewTemplateBottomBar;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libcollage.widget.collage.ViewTemplateHorizonList;
import com.miribex.libcollage.widget.collage.ViewTemplatePhotoEditorBar;
import com.miribex.libcollage.widget.scale.ScaleView;
import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextConfig;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.SysSnap.DragSnapView;
import org.obvivex.lib.SysSnap.KeyboardLayout;
import org.obvivex.lib.SysSnap.TagNewBarView;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.AssetStreamUtil;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.collagelib.resource.CollageTemplateRes;
import org.obvivex.lib.collagelib.resource.TemplateXmlParser;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.io.ImageUriUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.screen.ScreenInfoUtil;

/**
 * Activity that owns every editing panel and the bitmaps behind the collage. It also receives
 * template picks from the layout list and filter-bar removal requests from TemplateView. Only one
 * panel is meant to be open at a time: each opener first calls hideSubMenu, which tears down every
 * panel through resetPanels.
 */
public class TemplateCollageActivity extends FragmentActivityTemplate implements ViewTemplateHorizonList.OnTemplateChangedListener, TemplateView.FilterOnClickListener {
    /**
     * Top-menu buttons whose selected state tells the toggle methods which panel is showing in
     * secondaryMenu, so that a second tap on the same button does nothing.
     */
    FrameLayout layoutButton;
    FrameLayout ratioButton;
    FrameLayout adjustButton;



    /**
     * 控制顶部导航栏和广告显示隐藏的方法常量
     */
    protected int slideDistance;
    /**
     * Duration in milliseconds shared by the bar slide animations and by every panel's slide-in
     * animation.
     */
    protected int animDuration = 300;
    /**
     * 广告条
     */
    protected ViewGroup adBanner;

    /**
     * 顶部导航栏
     */
    protected TemplateTopBar topBar;
    /**
     * Bottom tab bar; its item callback in initViews routes each tab to a toggle or open method
     * and logs an analytics event for it.
     */
    public ViewTemplateBottomBar bottomBar ;

    /**
     * True while a panel has slid the top bar, ad banner and collage container up by
     * slideDistance. Callers check it to decide whether to run animateTranslation(-slideDistance,
     * 0) before closing panels. resetPanels sets it back to false, but it does not move the views
     * itself.
     */
    public boolean inEditMode = false;
    /**
     * 提示文字信息
     */
    private TextView messageView;
    /**
     * 模板浏览和简单编辑界面
     */
    public TemplateView templateView ;

    /**
     * 分享的图片
     */
    Bitmap shareBitmap = null;


    /**
     * Last frame picked in the frame panel. onResume and setScale apply it to the collage again so
     * that it survives a return to the activity and a change of aspect ratio.
     */
    protected FrameBorderRes frameRes = null;
    /**
     * Analytics label "FrameUse_<name>" recorded when a frame is picked; shareCollage sends it.
     */
    protected String frameUseTag = "";
    /**
     * Analytics label "template_<name>" recorded in onTemplateChanged; shareCollage sends it.
     */
    private String templateUseTag = "";

    /**
     * 原始图像
     */
    protected List<Bitmap> bitmapList;

    /**
     * 是否开启阴影效果
     */
    protected boolean shadowEnabled = false;

    /**
     * Source of collage templates for the current image count. initViews builds it when there is
     * more than one URI. The load callback builds it for a single image, using that image's size
     * when the width is positive, and applyTemplate builds it as a last resort.
     */
    private TemplateManager resManager;
    private InputMethodManager inputMethodManager;
    private KeyboardLayout keyboardLayout;
    TagNewBarView tagNewBarView;
    DragSnapView snapView;
    EditText tagEditText;
    private FrameLayout snapLayout;
    /**
     * Top margin in pixels (163dp) that initTagInput applies to the tag text field.
     */
    private int tagTopMargin;

    private FrameLayout photoEditorLayout;
    private ViewTemplatePhotoEditorBar photoEditorBar;

    /**
     * 设置参数区域的根布局
     */
    public RelativeLayout subFunctionLayout;


    /**
     * Template currently shown when the TemplateManager path is used. It is set by applyTemplate
     * and onTemplateChanged, and setScale prefers it over templateInfo.
     */
    CollageTemplateRes templateRes;

    /**
     * 高和宽
     */
    protected int collageHeight = 720;
    /**
     * Collage pixel size passed to TemplateView.setCollageStyle, recomputed by initViews and
     * setScale from screenWidth, availableHeight and the ratio.
     */
    private int collageWidth=720;


    /**
     * Vertical space the collage may use: screen height minus 180dp, set in initViews and again
     * whenever a menu panel opens.
     */
    protected int availableHeight = 720;
    protected int screenWidth;

    /**
     * Height-to-width ratio of the collage; setScale sets it from the ratio panel, and the layout
     * code multiplies the width by it.
     */
    protected float scaleRatio =1;

    protected List<Uri> imageUris;

    /**
     * Last value reported by the ratio slider; it is passed back to each new ScaleView so the
     * slider reopens where it was left.
     */
    private float  scale= 1;

    private ViewTemplateAdjust adjustView;

    /**
     * Source image for the blurred background. It can be the same object as bitmapList.get(0),
     * which is why every recycle of it first checks that it is not that bitmap.
     */
    protected Bitmap photoBitmap;

    private ViewTemplateFrame frameView;


    /**
     * Set on the first shareCollage call and cleared in onResume, so a share runs at most once
     * until the activity resumes again.
     */
    protected boolean flurryLogged = false;
    /**
     * Bitmap that resetPanels and onDestroy recycle and set to null.
     */
    private Bitmap cachedBitmap;

    /**
     * Background blur strength in percent; it is divided by 100 before it goes to applyBlur, so 20
     * becomes a level of 0.2.
     */
    protected int blurPercent = 20;

    protected InstaTextView instaTextView;
    LinearLayout menuParent;
    RelativeLayout secondaryMenu;
    protected ViewTemplateHorizonList horizonList;
    ImageView okButton;


    /**
     * Handler for the common OK button: it closes every panel and slides the top bar, ad banner
     * and collage container back down.
     */
    public View.OnClickListener okClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            hideSubMenu();
            animateTranslation(-slideDistance, 0);
        }
    };
    private ScaleView scaleView;

    /**
     * Template parsed from the bundled TemplateInfo.xml, or null when parsing failed. A non-null
     * value makes applyTemplate fill every slot with the first image.
     */
    CollageTemplateRes templateInfo = null;

    /**
     * Optional handler that onKeyDown asks before its own back handling; resetPanels clears it.
     */
    protected OnBackKeyHandler keyHandler;
    protected FrameLayout collageImageContainer;

    /**
     * Main-thread handler used by setScale to defer the frame resize and rotation refresh.
     */
    protected Handler handler = new Handler();




    /**
     * Returns false here; subclasses can override it. onCreate calls it with adBanner when
     * getAdPosition is TopAD and ignores the result.
     */
    public  boolean canShowAd(ViewGroup adViewContainer){

        return false;
    }


    /**
     * Handles the result of request code 3 by setting a new background photo and blurring it. It
     * takes the URI from the intent data, or from ImageUriUtil when the data has none. If neither
     * gives a URI, it uses the Bitmap in the "data" extra. The old photoBitmap is recycled only
     * when it is not the first collage bitmap, because applyBlur may have pointed photoBitmap at
     * that bitmap. Nothing happens until bitmapList has loaded, and any exception is caught and
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_OK&&requestCode==3 && null != data){
            try {
                if(data != null)  {
                    Uri   uri = data.getData();
                    if(bitmapList!=null){
                        Bitmap bitmap=bitmapList.get(0);
                        // Second source for the image: no URI in the data, but extras are present,
                        // so ImageUriUtil is asked for one.
                        if (uri == null && data.getExtras() != null) {
                            uri = ImageUriUtil.getImageUri(data);
                            if (uri == null) {

                                Bundle extras = data.getExtras();


                                if (photoBitmap != bitmap && photoBitmap != null && !photoBitmap.isRecycled()) {
                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                }
                                // With no URI at all, the bitmap comes straight from the "data"
                                // extra and is blurred at the current blurPercent.
                                photoBitmap = (Bitmap) extras.get("data");
                                applyBlur(blurPercent / 100f);
                                return;
                            }
                        }
                        if (uri != null) {

                            // If bitmap (the first collage image) is null, photoBitmap is recycled
                            // regardless. Otherwise it is recycled only when it is a different
                            // object from that image.
                            if (photoBitmap != null && !photoBitmap.isRecycled()) {
                                if (bitmap != null && photoBitmap != bitmap) {
                                    photoBitmap.recycle();
                                    photoBitmap = null;

                                }
                                if (bitmap == null) {
                                    photoBitmap.recycle();
                                    photoBitmap = null;
                                }
                            }
                            // Decodes the picked image through BitmapUtil.sampleBitmapFromUri with
                            // 400 as the size argument, then blurs it as the background.
                            photoBitmap = BitmapUtil.sampleBitmapFromUri(this, uri, 400);
                            applyBlur(blurPercent / 100f);
                            return;

                        } else {
                            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets up the window and layout and turns the "uris" string list into Uri objects. It then
     * builds the views, starts loading the bitmaps and wires the text overlay into TemplateView.
     * The order matters: initViews reads imageUris and sets templateView, initTagInput reads
     * templateView, and templateInfo must be known before applyTemplate runs in the load callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.libcollage_activity_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "uris" extra is read without a null check, so the intent must carry that list.
        List<String> selectedImages = getIntent().getStringArrayListExtra("uris");

        imageUris = new ArrayList<>();

        int size = selectedImages.size();
        for (int i = 0; i < size; i++) {
            imageUris.add(Uri.parse(selectedImages.get(i)));

        }

        initViews();
        initTagInput();

        templateInfo = loadTemplateInfo();
        // The per-image size limit depends on the URI count; for example, two images on a 128 MB
        // memory class give 1400.
        int bitmapSize =  computeBitmapSize(imageUris.size());


        // The loader reports start, success and failure through these callbacks. Start shows the
        // progress dialog, and both success and failure dismiss it. An empty or null result leaves
        // the collage unset and shows a toast.
        AsyncBitmapsLoader.loadBitmaps(this, imageUris, bitmapSize, new AsyncBitmapsLoader.OnBitmapsLoadListener() {
            @Override
            public void onLoadSuccess(List<Bitmap> list) {
                bitmapList = list;
                if(bitmapList==null||bitmapList.size()<1){
                    Toast.makeText(TemplateCollageActivity.this,"Image is not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                    return;
                }else {
                    // With several images, initViews has already created resManager. With one
                    // image, the manager is created here, using that image's width and height when
                    // the width is positive.
                    if (bitmapList.size() == 1) {

                        if (list.get(0) != null && list.get(0).getWidth() > 0)
                            resManager = new TemplateManager(TemplateCollageActivity.this, bitmapList.size(), list.get(0).getWidth(), list.get(0).getHeight());
                        else
                            resManager = new TemplateManager(TemplateCollageActivity.this, bitmapList.size());

                    }
                    applyTemplate();

                    dismissProcessDialog();
                }
            }

            @Override
            public void onLoadFailed() {
                dismissProcessDialog();
            }

            @Override
            public void onLoadStart() {

                showProcessDialog();
            }
        });

        // The text overlay draws onto TemplateView's sticker canvas, and its text view is added to
        // the collage so the text is part of the composed image.
        instaTextView = (InstaTextView)findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.addTextView(instaTextView.getShowTextView());



        if(getAdPosition()== EnumAd.TopAD){
            canShowAd(adBanner);

        }
    }


    /**
     * Releases the collage view and recycles every bitmap this activity holds: TemplateView's temp
     * bitmaps, the share image, the background photo, all loaded images and the cached bitmap.
     * Each recycle is guarded by isRecycled, so photoBitmap being the same object as
     * bitmapList.get(0) does not cause a second recycle. hideSubMenu runs last so panel views are
     * disposed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (this.templateView != null) {
            templateView.release();
            templateView.clearCollage();
            if (templateView.tempBitmaps != null) {
                for (int i = 0; i < templateView.tempBitmaps.size(); i++) {
                    Bitmap bmp = templateView.tempBitmaps.get(i);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();

                    }
                }
            }

        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            } else {
                shareBitmap = null;
            }

        }
        if (photoBitmap != null) {
            if (!photoBitmap.isRecycled()) {
                photoBitmap.recycle();
                photoBitmap = null;
            } else {
                photoBitmap = null;
            }
        }


        if (bitmapList != null) {
            for (int i = 0; i < bitmapList.size(); i++) {
                if (bitmapList.get(i) != null && !bitmapList.get(i).isRecycled()) {
                    bitmapList.get(i).recycle();

                }
            }
            bitmapList.clear();
            bitmapList = null;
        }

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();

        }
        cachedBitmap = null;
        hideSubMenu();

        super.onDestroy();
    }

    /**
     * Replaces any open panel with the photo-editor bar for the selected collage cell. If a panel
     * had slid the bars up, they are slid back first. The bar's callbacks flip, rotate or filter
     * the selected image through TemplateView, and closing it calls resetPanels(false), which
     * leaves the selection cancelled.
     */
    private void showPhotoEditor(){
        if(inEditMode)
        {
            resetPanels(false);
            animateTranslation(-slideDistance, 0);
        }
        else
            resetPanels(false);

        // A new bar is created on every call; resetPanels disposes of the previous one and clears
        // photoEditorLayout first, so only one is attached.
        photoEditorBar = new ViewTemplatePhotoEditorBar(this, null);

        photoEditorBar.setOnViewFreePhotoEditorBarListener(new ViewTemplatePhotoEditorBar.OnViewFreePhotoEditorBarListener(){

            @Override
            public void onClose() {
                resetPanels(false);

            }

            @Override
            public void onFlipHorizontal() {
                // Horizontal flip passes -180 and vertical flip passes 0 to the same flipSelected
                // method; rotation uses plus or minus 90 degrees.
                templateView.flipSelected(-180f);
            }

            @Override
            public void onFlipVertical() {
                templateView.flipSelected(0f);
            }

            @Override
            public void onRotateRight() {
                templateView.rotateSelected(90f);
            }

            @Override
            public void onRotateLeft() {
                templateView.rotateSelected(-90f);
            }

            @Override
            public void resourceFilterChanged(WBRes res, String lastSelected, int from, int to) {

                Log.d("TemplateCollageActivity", "resourceFilterChanged");
                FilterRes src = (FilterRes) res;
                templateView.setFilter(src);

            }
        });


        FrameLayout.LayoutParams photoEditorBarLayoutParams = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();
        // The bar is 111dp tall, or 141dp when isLargeScreen returns true (it returns false in
        // this class). The slide-in animation starts that same height below its final place.
        int height = ScreenInfoUtil.dip2px(this, 111f);
        if (isLargeScreen()) {
            height = ScreenInfoUtil.dip2px(this, 141f);
        }
        if (photoEditorBarLayoutParams == null) {
            photoEditorBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        photoEditorBar.setLayoutParams(photoEditorBarLayoutParams);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
        translateAnimation.setDuration(animDuration);
        photoEditorLayout.addView(photoEditorBar);
        photoEditorBar.startAnimation(translateAnimation);
    }



    /**
     * Empty hooks called from snap removal, the bottom bar and sharing; subclasses provide the
     * behavior.
     */
    public void onSnapCleared() {

    }
    public void openSticker(){

    }

    public void openFilter(){

    }

    public void openBackground(){

    }

    public void onBitmapReady(Bitmap b) {
    }
    /**
     * Parses the bundled asset collagetemplate/TemplateInfo.xml into a CollageTemplateRes. Any
     * exception is printed and turns into a null return, and applyTemplate then falls back to
     * TemplateManager.
     */
    private CollageTemplateRes loadTemplateInfo() {
        try {
            InputStream in = AssetStreamUtil.openAssetStream(this, "collagetemplate/TemplateInfo.xml");
            CollageTemplateRes item = TemplateXmlParser.parse(in, new CollageTemplateRes());
            item.setFileLocation(FileLocation.SDCARD);
            return item;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }


    /**
     * Sets up the collage once the bitmaps have loaded. With an asset template, it creates one
     * slot for each template image and fills them all with the same first bitmap: a template with
     * 4 images gets 4 references to bitmapList.get(0). Otherwise it uses resManager's first
     * resource and the whole loaded list. A null resource is logged as "TemplateResIsNull_<count>"
     * and leaves the collage unset.
     */
    protected void applyTemplate() {
        if (templateInfo != null) {
            templateView.imageCount = templateInfo.getImageCount();
            List<Bitmap> bmps = new ArrayList<Bitmap>();
            for (int i = 0; i < templateView.imageCount; i++) {
                bmps.add(bitmapList.get(0));
            }
            templateView.setCollageStyle(this.templateInfo, this.collageHeight, this.collageWidth);
            templateView.setBitmapList(bmps);
            templateView.setCollageImages(bmps, true);
        } else {
            if (resManager == null) resManager = new TemplateManager(this, bitmapList.size());


            if ((templateRes = resManager.getRes(0)) == null) {
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put("TemplateResIsNull", "TemplateResIsNull_" + bitmapList.size());
                FlurryAgent.logEvent("Collage", articleParams);
            }

            if (templateRes != null &&bitmapList.size()>0) {
                templateView.imageCount = bitmapList.size();
                templateView.setCollageStyle(this.templateRes, this.collageHeight, this.collageWidth);
                templateView.setBitmapList(bitmapList);
                templateView.setCollageImages(bitmapList, true);
            }
        }
    }

    /**
     * 根据图片数量和可用内存计算单张图片的最大边长
     */
    public int computeBitmapSize(int imageCount) {
        // Picks the longest edge allowed for each loaded bitmap from the app memory class in MB,
        // with fixed tables for 1 to 5 images. Note that the 5-image table uses strict
        // comparisons, so 128 MB gives 600 and 64 MB gives 400. For 0 or more than 5 images, it
        // takes the ceiling of the square root of memoryClass*10^6/16/(count+2), in integer math.
        // For example, 64 MB and 6 images give 64000000/16/8 = 500000, whose square root rounds up
        // to 708.
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        if (imageCount == 1) {
            if (memoryClass >= 256) return 1920;
            if (memoryClass >= 128) return 1600;
            if (memoryClass >= 64) return 1080;
            if (memoryClass >= 32) return 800;
            return 600;
        } else if (imageCount == 2) {
            if (memoryClass >= 384) return 1920;
            if (memoryClass >= 256) return 1800;
            if (memoryClass >= 128) return 1400;
            if (memoryClass >= 64) return 1080;
            return 800;
        } else if (imageCount == 3) {
            if (memoryClass >= 384) return 1920;
            if (memoryClass >= 256) return 1600;
            if (memoryClass >= 128) return 1080;
            if (memoryClass >= 64) return 800;
            return 600;
        } else if (imageCount == 4) {
            if (memoryClass >= 384) return 1920;
            if (memoryClass >= 256) return 1600;
            if (memoryClass >= 128) return 1080;
            if (memoryClass >= 64) return 800;
            return 500;
        } else if (imageCount == 5) {
            if (memoryClass > 384) return 1800;
            if (memoryClass > 256) return 1440;
            if (memoryClass > 128) return 960;
            if (memoryClass <= 64) return 400;
            return 600;
        }
        // The product memoryClass*1000*1000 is int arithmetic, and each division truncates before
        // the square root is taken.
        return (int) Math.ceil(Math.sqrt(memoryClass * 1000 * 1000 / 4 / 4 / (imageCount + 2)));
    }

    /**
     * Looks up the views and wires the top-menu buttons, bottom bar, top bar and TemplateView
     * listeners. It then sizes the collage to fit between the bars. It reads imageUris, so
     * onCreate must fill that list before calling it.
     */
    protected void initViews() {


        adBanner = (ViewGroup) findViewById(R.id.ad_banner);
        menuParent = (LinearLayout) findViewById(R.id.menuparent);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        layoutButton = (FrameLayout) findViewById(R.id.layout_fl);
        layoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLayoutMenu();
            }
        });

        ratioButton = (FrameLayout) findViewById(R.id.ratio_fl);
        ratioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRatio();
            }
        });
        adjustButton = (FrameLayout) findViewById(R.id.adjust_fl);
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAdjust();
            }
        });

        okButton = (ImageView) findViewById(R.id.common_ok);
        okButton.setOnClickListener(okClickListener);

        // The menu starts hidden; the toggle methods check its visibility to tell opening a menu
        // from switching its content.
        menuParent.setVisibility(View.GONE);
        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        photoEditorLayout=(FrameLayout)findViewById(R.id.ly_photoeditor);
        rootLayout  = (RelativeLayout) findViewById(R.id.root_layout);

        if(imageUris.size()>1){
            resManager = new TemplateManager(TemplateCollageActivity.this, imageUris.size());
        }

        bottomBar = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener() {
            @Override
            public void onItemSelected(ViewTemplateBottomBar.TemplateBottomItem item) {
                if (  item == ViewTemplateBottomBar.TemplateBottomItem.Template) {

                    toggleLayoutMenu();
                    logBottomClick("layout");

                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {

                    toggleAdjust();
                    logBottomClick("adjust");


                } else if (  item == ViewTemplateBottomBar.TemplateBottomItem.Background) {

                    openBackground();
                    logBottomClick("background");


                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.label) {
                    showText();

                    logBottomClick("text");
                }else if (item == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
                    toggleFrame();
                    logBottomClick("frame");


                } else if (  item == ViewTemplateBottomBar.TemplateBottomItem.Sticker) {
                    openSticker();
                    logBottomClick("sticker");


                } else if (  item == ViewTemplateBottomBar.TemplateBottomItem.Common) {

                    toggleRatio();
                    logBottomClick("canvas");


                }
                else if (item == ViewTemplateBottomBar.TemplateBottomItem.Snap) {
                    showTagBar(false);
                    logBottomClick("snap");


                }
                else if (item == ViewTemplateBottomBar.TemplateBottomItem.Filter) {
                    openFilter();
                    logBottomClick("filter");

                }

            }

        });
        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarItemClick(TemplateTopBar.TemplateTopBarType templateTopBarType) {
                if (templateTopBarType == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {//分享
                    shareCollage();
                } else if (templateTopBarType == TemplateTopBar.TemplateTopBarType.TOP_BACK) {//返回
                    confirmExit();
                }
            }
        });

        collageImageContainer = (FrameLayout) findViewById(R.id.collage_image_container);

        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.setFilterOnClickListener(this);
        messageView = (TextView) findViewById(R.id.txtmessage);
        // The swap hint is hidden from the start with a single image, and the item-click handler
        // below shows it only when there is more than one image.
        if (this.imageUris!=null&&this.imageUris.size() == 1) {
            messageView.setVisibility(View.INVISIBLE);

        }
        templateView.swapListener = new TemplateView.OnImageSwapListener() {

            @Override
            public void onImageSwap(View v, String imagePath) {

                messageView.setVisibility(View.INVISIBLE);

            }
        };




        templateView.itemClickListener = new TemplateView.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, String imagePath) {
                // Tapping a cell closes every panel, sliding the bars back only if a panel had
                // moved them, and then shows the image-exchange hint.
                if(inEditMode)
                {
                    animateTranslation(-slideDistance, 0);
                    resetPanels(false);

                }
                else
                    resetPanels(false);

                String message = getString(R.string.exchangeimage);
                messageView.setText(message);
                if (imageUris!=null&&imageUris.size()!=1) {
                    messageView.setVisibility(View.VISIBLE);
                }
            }
        };


        templateView.editBarListener=new TemplateView.OnEditBarListener() {
            @Override
            public void onHideEditBar(RelativeLayout sourceContainer) {

                // Both branches dismiss the tag bar and close every panel. In edit mode,
                // inEditMode is then set back to true because resetPanels cleared it, even though
                // the bars stay slid up.
                if(inEditMode)
                {
                    if (tagNewBarView != null) {

                        tagNewBarView.dismiss();
                        hideTagInput();
                    }
                    resetPanels(false);
                    inEditMode = true;

                }
                else {
                    if (tagNewBarView != null) {

                        tagNewBarView.dismiss();
                        hideTagInput();
                    }
                    resetPanels(false);
                }
            }

            @Override
            public void onShowEditBar(RelativeLayout sourceContainer) {

                showPhotoEditor();

            }
        };

        // Initial layout: 75dp bottom margin, 180dp of screen height kept for the bars, and 50dp
        // as the slide distance. For example, on a 1080x1920 screen at 3x density, availableHeight
        // is 1920-540 = 1380, which exceeds 1080.5, so the collage is 1080 wide and
        // 1080*scaleRatio tall.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collageImageContainer.getLayoutParams();

        layoutParams.bottomMargin= ScreenInfoUtil.dip2px(this,75f);
        availableHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 180f);
        screenWidth = ScreenInfoUtil.screenWidth(this);
        slideDistance = ScreenInfoUtil.dip2px(this, 50f);
        // Width-bound case when the screen height left over is larger than the width; otherwise
        // the collage is height-bound, and its width is availableHeight divided by scaleRatio,
        // rounded.
        if (availableHeight > screenWidth + 0.5f) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth * scaleRatio + 0.5f);

            scaleRatio=1;

            collageWidth= screenWidth;
            collageHeight = params.height;
        } else {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.width = (int) (availableHeight / scaleRatio + 0.5f);
            params.height =  availableHeight;

            scaleRatio=1;

            collageWidth= params.width;
            collageHeight = params.height;
        }

    }

    /**
     * Shows the download overlay with the load_gif drawable played as a GIF through Glide;
     * hideDownloadAnim hides the overlay and clears the image.
     */
    protected void showDownloadAnim(){
        findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
        ImageView anim = (ImageView) findViewById(R.id.load_p_hint_image);
        Glide.with(this).asGif().load(Integer.valueOf(R.drawable.load_gif)).into(anim);
    }

    protected  void hideDownloadAnim(){
          findViewById(R.id.download_anim).setVisibility(View.GONE);

        ImageView anim = (ImageView) findViewById(R.id.load_p_hint_image);
        anim.setImageDrawable(null);
    }

    /**
     * Returns false here; subclasses can override it to give the photo-editor bar its taller 141dp
     * height.
     */
    public boolean isLargeScreen(){
        return false;
    }

    /**
     * Builds the blurred collage background from photoBitmap, falling back to the first loaded
     * image. It does nothing until the bitmaps have loaded. The image is first scaled through
     * BitmapUtil.scaleBitmap with 300 by 300 and then blurred with a radius of 55*level. For
     * example, the default 20 percent gives level 0.2 and radius 11. A level of 0 skips the blur.
     */
    protected void applyBlur(final float level) {
        if (bitmapList == null || bitmapList.size() <= 0) {
            return;
        }
        if (photoBitmap == null || photoBitmap.isRecycled()) {
            photoBitmap = bitmapList.get(0);
        }
        Bitmap b = BitmapUtil.scaleBitmap(photoBitmap, 300, 300);
        if (level != 0) // blurLevel
        {
            int r =  (int) (55 * level);
            b = FastBlurFilter.blur(b, r, true);
        }

        // A null or recycled result from scaling or blurring leaves the current background
        // unchanged.
        if (b == null || b.isRecycled()) return;

        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
        drawable.setDither(true);
        templateView.setBackgroundBitmapDrawable(drawable,b);

    }

    /**
     * Back key order: the text overlay handles it first, then any keyHandler. If a panel is open,
     * it is closed and the bars slide back down; otherwise the exit dialog is shown. The method
     * returns false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null && instaTextView.onBackKey()) {
                return false;
            }
            if (this.keyHandler != null && this.keyHandler.onKeyDown(keyCode, event)) {
                return false;
            }

            if (inEditMode) {
                hideSubMenu();
                animateTranslation(-slideDistance, 0);
            } else {
                confirmExit();
            }

        }
        return false;
    }
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        // The positive button uses the cancel string and only dismisses the dialog; the negative
        // button uses the yes string and finishes the activity.
        builder.setPositiveButton(getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener()

        {

            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                TemplateCollageActivity.this.finish();

            }
        });

        AlertDialog ad = builder.create();

        ad.show();

    }

    /**
     * Empty hook called each time a menu panel opens; subclasses can reset their own menu state
     * here.
     */
    protected void resetMenus() {


    }

    /**
     * Opens the layout-template list in the secondary menu. A tap while this menu is already
     * showing does nothing. If the menu is showing another panel, only its content is swapped,
     * with no animation. If the menu is closed, every panel is closed, the bars slide up, the ad
     * is hidden and the menu slides in from 178dp below.
     */
    public void toggleLayoutMenu() {
        if (menuParent.getVisibility() == View.VISIBLE && layoutButton.isSelected()) {
            return;
        }
        if (menuParent.getVisibility() == View.VISIBLE) {
            secondaryMenu.removeAllViews();
            inEditMode = true;
            resetMenus();
            horizonList = new ViewTemplateHorizonList(this, null);
            horizonList.findViewById(R.id.rl_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shadow row toggles shadowEnabled, mirrors it in the row's selected state
                    // and applies it to the collage; onTemplateChanged applies it again after each
                    // template change.
                    shadowEnabled=!(shadowEnabled);
                    horizonList.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
                    templateView.setShadow(shadowEnabled);
                }
            });
            horizonList.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
            horizonList.setManager(resManager);
            horizonList.setOnTemplateChangedListener(TemplateCollageActivity.this);
            secondaryMenu.addView(horizonList);
        } else {
            hideSubMenu();

            // The layout panel sets a 126dp bottom margin, while the ratio and adjust panels set
            // 128dp.
            RelativeLayout.LayoutParams collageImageContainerLayoutParams = (RelativeLayout.LayoutParams) collageImageContainer.getLayoutParams();

            collageImageContainerLayoutParams.bottomMargin= ScreenInfoUtil.dip2px(this,126f);
            availableHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 180f);

            resetMenus();
            animateTranslation(0, -slideDistance);
            if(adBanner !=null)
            adBanner.setVisibility(View.GONE);
            inEditMode = true;
            horizonList = new ViewTemplateHorizonList(this, null);
            horizonList.findViewById(R.id.rl_shadow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shadowEnabled=!(shadowEnabled);
                    horizonList.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
                    templateView.setShadow(shadowEnabled);
                }
            });
            horizonList.findViewById(R.id.rl_shadow).setSelected(shadowEnabled);
            horizonList.setManager(resManager);
            horizonList.setOnTemplateChangedListener(this);
            secondaryMenu.addView(horizonList);

            menuParent.setVisibility(View.VISIBLE);
            int mLastViewHeight = ScreenInfoUtil.dip2px(this, 178f);
            TranslateAnimation animation = new TranslateAnimation(0, 0, mLastViewHeight, 0);
            animation.setDuration(animDuration);
            menuParent.startAnimation(animation);
        }

        // Marks only the layout button as selected; the toggles check this to ignore repeat taps.
        layoutButton.setSelected(true);
        ratioButton.setSelected(false);
        adjustButton.setSelected(false);

    }
    /**
     * Animates translationY of the top bar, ad banner and collage container from one value to the
     * other over animDuration. Callers pass (0, -slideDistance) to raise them when a panel opens
     * and (-slideDistance, 0) to lower them again.
     */
    protected void animateTranslation(float from, float to) {
        View[] array = new View[3];
        array[0] = topBar;
        array[1] = adBanner;
        array[2] = collageImageContainer;
        for ( View n :array) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(n, "translationY", from,to );
            objectAnimator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.start();
        }
    }

    /**
     * Closes every panel and restores the TemplateView selection if the photo-editor bar was open.
     */
    public void hideSubMenu() {
        resetPanels(true);

    }

    /**
     * Tears down every panel: photo editor, layout list, adjust, frame and tag bar. It clears the
     * secondary menu and recycles cachedBitmap. It also shows the ad banner and top bar again and
     * clears inEditMode and keyHandler. It does not slide the bars back, so callers that saw
     * inEditMode true call animateTranslation themselves. With b true, the selection is restored
     * only when a photo-editor bar was open.
     */
    public void resetPanels(boolean b) {

        templateView.cancelSelection();
        subFunctionLayout.removeAllViews();
        if(adBanner !=null)
         adBanner.setVisibility(View.VISIBLE);
        if (photoEditorBar!=null) {
            photoEditorBar.dispose();
            photoEditorBar=null;
            if(b)templateView.restoreSelection();
        }
        photoEditorLayout.removeAllViews();
        menuParent.setVisibility(View.GONE);
        secondaryMenu.removeAllViews();
        if (horizonList != null) {
            horizonList.dispose();
            horizonList = null;
        }

        if (adjustView != null) {

            adjustView=null;
        }
        if (frameView != null) {
            frameView.release();
            frameView = null;
        }

        if (tagNewBarView != null) {
            snapLayout.removeView(tagNewBarView);
            tagNewBarView.dismiss();
            tagNewBarView = null;
        }

        // cachedBitmap is set to null even when it was already recycled, so a later call never
        // touches a recycled bitmap.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();

        }
        cachedBitmap = null;
        inEditMode = false;
        keyHandler = null;
        topBar.setVisibility(View.VISIBLE);

    }


    /**
     * Opens the aspect-ratio slider, following the same open, switch or ignore rules as
     * toggleLayoutMenu. The slider starts at the last scale, and each change is stored and sent to
     * setScale.
     */
    public void toggleRatio() {


            if (menuParent.getVisibility() == View.VISIBLE && ratioButton.isSelected()) {
                return;
            }
            if (menuParent.getVisibility() == View.VISIBLE) {
                secondaryMenu.removeAllViews();
                inEditMode=true;
                resetMenus();
                scaleView = new ScaleView(this,scale);
                scaleView.setListener(new ScaleView.ScaleListener() {
                    @Override
                    public void onRatioChanged(float width) {
                        scale=width;
                        setScale(scale);
                    }
                });

                secondaryMenu.addView(scaleView);
            } else {
                hideSubMenu();
                inEditMode = true;
                RelativeLayout.LayoutParams collageImageContainerLayoutParams = (RelativeLayout.LayoutParams) collageImageContainer.getLayoutParams();
                collageImageContainerLayoutParams.bottomMargin= ScreenInfoUtil.dip2px(this,128f);

                availableHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 180f);

                resetMenus();
                animateTranslation(0, -slideDistance);
                if(adBanner !=null)
                adBanner.setVisibility(View.GONE);
                scaleView = new ScaleView(this,scale);
                scaleView.setListener(new ScaleView.ScaleListener() {
                    @Override
                    public void onRatioChanged(float width) {
                        scale=width;
                        setScale(scale);
                    }
                });
                secondaryMenu.addView(scaleView);

                menuParent.setVisibility(View.VISIBLE);
                int mLastViewHeight = ScreenInfoUtil.dip2px(this, 178f);
                TranslateAnimation animation = new TranslateAnimation(0, 0, mLastViewHeight, 0);
                animation.setDuration( animDuration);
                menuParent.startAnimation(animation);
            }
            layoutButton.setSelected(false);
            ratioButton.setSelected(true);
            adjustButton.setSelected(false);


    }

    /**
     * Copies any typed tag text into the snap view, then makes the field unfocusable and invisible
     * and hides the soft keyboard. Empty text leaves the existing snap text as it is.
     */
    public void hideTagInput(){
        if (tagEditText.getText()!=null&&tagEditText.getText().length()>0) {
            snapView.setSnapText(tagEditText.getText());
        }
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);

        tagEditText.setVisibility(View.INVISIBLE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {

            inputMethodManager.hideSoftInputFromWindow(tagEditText.getApplicationWindowToken(), 0);
        }

    }
    public void clearTagText() {
        tagEditText.setText("");
    }

    /**
     * Focuses the tag field and asks the input method to show the keyboard; with isText true, the
     * field is cleared first. It needs initTagInput to have set tagEditText and
     * inputMethodManager.
     */
    public void showKeyboard(boolean isText) {
        if(isText)
            tagEditText.setText("");
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    public void showTagNewBar(boolean change) {
        // A text color of -1 is opaque white as an ARGB int, and the background is black with 0x88
        // alpha.
        this.snapView.setTextColor(-1);
        this.snapView.setTextBgColor(Color.parseColor("#88000000"));
        this.tagEditText.setVisibility(View.VISIBLE);
        showKeyboard(change);
    }

    public void openTagInput(){
        showTagBar(true);
    }

    /**
     * Opens the tag bar, or closes every panel if the tag bar is already open. Opening closes
     * other panels, sliding the bars back if they were raised, and creates a TagNewBarView tied to
     * tagEditText. It adds that view to snapLayout and shows it. With noClear false, the tag text
     * is cleared first.
     */
    public void showTagBar(boolean noClear) {

        if (tagNewBarView != null) {
            hideSubMenu();
        } else {

            if (inEditMode) animateTranslation(-slideDistance, 0);
            hideSubMenu();
            tagNewBarView = new TagNewBarView(TemplateCollageActivity.this, tagEditText, this.inputMethodManager);

            topBar.setVisibility(View.INVISIBLE);
            if (!noClear)
                clearTagText();
            tagNewBarView.setOnTagNewListenerListener(new TagNewBarView.OnTagNewListener() {
                @Override
                public void onEditText() {
                    showTagNewBar(false);
                }

                // Done closes the tag bar, hides the keyboard and runs resetPanels through
                // hideSubMenu.
                @Override
                public void onDone() {
                    tagNewBarView.dismiss();
                    hideTagInput();
                    hideSubMenu();
                }
            });
            snapLayout.addView(tagNewBarView);
            topBar.setVisibility(View.VISIBLE);
            tagNewBarView.show();
        }
    }
     /**
      * Closes any open panel, sliding the bars back if needed, then asks the text overlay to start
      * adding a new text.
      */
     public void showText(){
            if (inEditMode) animateTranslation(-slideDistance, 0);
            hideSubMenu();
            if (instaTextView != null) {
                instaTextView.addText();
            }
    }

    /**
     * Wires the tag editor: snap clicks load their text into the edit field, the Done key and the
     * back key close the tag bar, and keyboard size changes go to the tag bar. It must run after
     * initViews because it reads templateView. If the layout has no snap_layout or TemplateView
     * has no DragSnapView, it returns early and tagEditText and inputMethodManager stay unset.
     */
    private void initTagInput() {
        tagTopMargin = ScreenInfoUtil.dip2px(this, 163f);
        //Tag layout
        if (findViewById(R.id.snap_layout) == null) return;
        snapLayout = (FrameLayout) findViewById(R.id.snap_layout);
        snapView = templateView.getDragSnapView();
        if(snapView==null) return ;
        snapView.setOnSnapListener(new DragSnapView.OnSnapListener() {

            @Override
            public void onSnapClick(TextView tv) {
                // The field is cleared before the snap's text is copied in, and the cursor is
                // moved to the end so that editing continues after the existing text.
                if (snapView.hasSnapText(tv)) {
                    tagEditText.setText("");
                    tagEditText.setText(tv.getText());
                    tagEditText.setSelection(tagEditText.length());
                }
                if (snapView.isEditSnap(tv)) {
                    tagEditText.setVisibility(View.VISIBLE);
                    openTagInput();
                    showKeyboard(false);
                }
            }

            @Override
            public void onSnapRemoved() {
                onSnapCleared();
            }
        });
        tagEditText = (EditText) findViewById(R.id.edit_tag_text);
        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagNewBarView != null) {

                        tagNewBarView.dismiss();
                        hideTagInput();
                        hideSubMenu();
                    }
                    return true;
                }
                // Every editor action is consumed, not just Done, so the field never moves focus
                // or submits for other actions.
                return true;
            }
        });
        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tagNewBarView != null) tagNewBarView.dismiss();
                    hideTagInput();
                    hideSubMenu();
                    return true;
                }
                return false;
            }
        });
        inputMethodManager = (InputMethodManager) tagEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.root_tag_text);
        keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean smaller, int w, int h, int oldh) {
                if (tagNewBarView != null) tagNewBarView.onKeyboardChanged(w, h, oldh);

            }
        });
        tagEditText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams ip = (RelativeLayout.LayoutParams) tagEditText.getLayoutParams();
        ip.topMargin = tagTopMargin;
        tagEditText.setLayoutParams(ip);

    }

    /**
     * Opens the adjust panel, following the same open, switch or ignore rules as toggleLayoutMenu,
     * with sliders set from TemplateView's current values. Mode 1 sends the value and twice the
     * value to changeBorder, and mode 2 sends the value twice. Both then reapply the current
     * rotation. Mode 3 converts the value from dp to a corner radius in pixels. Any other mode
     * sets the rotation.
     */
    public void toggleAdjust() {



        if (menuParent.getVisibility() == View.VISIBLE && adjustButton.isSelected()) {
            return;
        }
        if (menuParent.getVisibility() == View.VISIBLE) {
            secondaryMenu.removeAllViews();
            inEditMode = true;
            resetMenus();
            adjustView = new ViewTemplateAdjust(this);
            adjustView.setOuterValue((int) templateView.getOuterWidth());
            adjustView.setInnerValue((int) templateView.getInnerWidth());
            adjustView.setCornerValue((int) templateView.getRadius());
            // The rotation slider is offset by 15 from the collage rotation, so rotation 0 appears
            // as slider value 15.
            adjustView.setRotationValue(templateView.getRotaitonDegree() + 15);
            adjustView.adjustListener = new ViewTemplateAdjust.OnAdjustChangedListener() {

                @Override
                public void onAdjustChanged(int mode, int value) {
                    templateView.cancelSelection();
                    if (mode == 1) {
                        templateView.changeBorder(value, -1, value * 2);
                        templateView.setRotationDegree(templateView.getRotaitonDegree());
                    } else if (mode == 2) {
                        templateView.changeBorder(value, value, -1);
                        templateView.setRotationDegree(templateView.getRotaitonDegree());
                    } else if (mode == 3) {

                        // The corner value is treated as dp; for example, 10 becomes 30 pixels at
                        // 3x density.
                        int rad = ScreenInfoUtil.dip2px(TemplateCollageActivity.this, value);
                        templateView.setCornerRadius(rad);
                    } else {

                        // 接近中间值时吸附到 0 度
                        if (value >= 13 && value <= 17) {
                            value = 15;
                        }
                        templateView.setRotationDegree(value - 15);
                    }


                }

            };

            secondaryMenu.addView(adjustView);
        } else {
            hideSubMenu();

            RelativeLayout.LayoutParams collageImageContainerLayoutParams = (RelativeLayout.LayoutParams) collageImageContainer.getLayoutParams();
            collageImageContainerLayoutParams.bottomMargin= ScreenInfoUtil.dip2px(this,128f);
            availableHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 180f);

            resetMenus();
            animateTranslation(0, -slideDistance);
            if(adBanner !=null)
            adBanner.setVisibility(View.GONE);
            inEditMode = true;
            adjustView = new ViewTemplateAdjust(this);
            adjustView.setOuterValue((int) templateView.getOuterWidth());
            adjustView.setInnerValue((int) templateView.getInnerWidth());
            adjustView.setCornerValue((int) templateView.getRadius());
            adjustView.setRotationValue(templateView.getRotaitonDegree() + 15);
            adjustView.adjustListener = new ViewTemplateAdjust.OnAdjustChangedListener() {

                @Override
                public void onAdjustChanged(int mode, int value) {
                    templateView.cancelSelection();
                    if (mode == 1) {
                        templateView.changeBorder(value, -1, value * 2);
                        templateView.setRotationDegree(templateView.getRotaitonDegree());
                    } else if (mode == 2) {
                        templateView.changeBorder(value, value, -1);
                        templateView.setRotationDegree(templateView.getRotaitonDegree());
                    } else if (mode == 3) {

                        int rad = ScreenInfoUtil.dip2px(TemplateCollageActivity.this, value);
                        templateView.setCornerRadius(rad);
                    } else {

                        // Slider values 13 to 17 snap to 15, so rotation is 0. For example, 16
                        // gives 0 degrees and 20 gives 5 degrees.
                        if (value >= 13 && value <= 17) {
                            value = 15;
                        }
                        templateView.setRotationDegree(value - 15);
                    }


                }

            };
            secondaryMenu.addView(adjustView);

            menuParent.setVisibility(View.VISIBLE);
            int mLastViewHeight = ScreenInfoUtil.dip2px(this, 178f);
            TranslateAnimation animation = new TranslateAnimation(0, 0, mLastViewHeight, 0);
            animation.setDuration(animDuration);
            menuParent.startAnimation(animation);
        }


        layoutButton.setSelected(false);
        ratioButton.setSelected(false);
        adjustButton.setSelected(true);


    }

    /**
     * Toggles the frame picker in subFunctionLayout. If it is open, it closes every panel and
     * slides the bars down. If not, it closes other panels and slides the bars up, then adds the
     * 170dp frame panel with a slide-in from below. The sure button closes it the same way.
     */
    public void toggleFrame() {


        if (frameView != null) {
            hideSubMenu();
            animateTranslation(-slideDistance, 0);
        } else {

            hideSubMenu();
            inEditMode = true;
            resetMenus();
            animateTranslation(0, -slideDistance);
            frameView = new ViewTemplateFrame(this, null);

            frameView.findViewById(R.id.frame_sure).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    hideSubMenu();
                    animateTranslation(-slideDistance, 0);
                }
            });

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
            int height = ScreenInfoUtil.dip2px(this, 170f);
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            frameView.setLayoutParams(layoutParams);

            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
            translateAnimation.setDuration(animDuration);
            subFunctionLayout.addView(frameView);
            frameView.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnTemplateFrameSelectorListener() {

                @Override
                public void onFrameSelected(WBRes filter) {
                    templateView.cancelSelection();
                    // A null pick is ignored. Otherwise the frame is kept in frameRes so onResume
                    // and setScale can apply it again, and the pick is logged as
                    // "FrameUse_<name>".
                    if (filter == null) return;
                    frameRes = (FrameBorderRes) filter;
                    templateView.setFrameBorder(frameRes);

                    frameUseTag = "FrameUse_" + filter.getName();
                    if(!TextUtils.isEmpty(frameUseTag)) {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("FrameClick", frameUseTag);
                        FlurryAgent.logEvent("Collage", articleParams);
                    }
                }
            });
            frameView.startAnimation(translateAnimation);
        }

    }

    protected RelativeLayout  rootLayout;

    /**
     * Clears flurryLogged so the next share runs again. It reapplies the saved frame, and once the
     * bitmaps and template manager exist, it reapplies the current rotation to the collage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flurryLogged = false;

        if (frameRes != null) {
            templateView.setFrameBorder(frameRes);
        }
        if (bitmapList != null && resManager != null && templateView != null) {
            templateView.setRotationDegree(templateView.getRotaitonDegree());

        }
    }


    /**
     * Called by the layout list when a template is picked. It records the template and its
     * analytics tag, applies it at the current collage size, resets the rotation to 0 and
     * reapplies the shadow setting.
     */
    @Override
    public void onTemplateChanged(Bitmap bm, WBRes res) {

        templateView.cancelSelection();
        templateRes = (CollageTemplateRes) res;
        templateUseTag="template_" + res.getName();
        templateView.setCollageStyle(this.templateRes,this.collageHeight,this.collageWidth);
        templateView.setRotationDegree(0);
        templateView.setShadow(shadowEnabled);
    }

    /**
     * The TopAD return here makes onCreate call canShowAd; subclasses can return another position.
     */
    public EnumAd getAdPosition() {
        return EnumAd.TopAD;


    }

    /*************************************************
     * Share collage
     *************************************************/

    private void shareCollage() {
        // Share runs at most once between resumes: the first call logs the frame and template tags
        // and renders the collage, and later calls return at once until onResume clears the flag.
        if (flurryLogged) return;
        flurryLogged = true;
        if (frameUseTag != null && frameUseTag != "") {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("FrameUse", frameUseTag);
            FlurryAgent.logEvent("Collage", articleParams);
        }
        if (templateUseTag != null && templateUseTag != "") {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("TemplateUse", templateUseTag);
            FlurryAgent.logEvent("Collage", articleParams);
        }


        // The output size limit comes from ShareSizeConfig; any previous share bitmap is recycled
        // before TemplateView renders a new one.
        int maxSize =  ShareSizeConfig.getShareSize(TemplateCollageActivity.this);

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            } else {
                shareBitmap = null;
            }

        }

        templateView.getOutputImage(maxSize,  new TemplateView.OnOutputImageListener() {
            @Override
            public void onOutputImage(Bitmap bm) {

                shareBitmap = bm;

                // 100 ms after the output image arrives, the tag snaps are drawn onto it, if it is
                // still alive. The bitmap is then passed to onBitmapReady even when it is null or
                // recycled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shareBitmap != null && !shareBitmap.isRecycled()) {
                            Canvas canvas = new Canvas(shareBitmap);

                            if (snapView!=null)
                                snapView.drawSnaps(canvas);
                        }

                        onBitmapReady(shareBitmap);
                    }
                }, 100);


            }
        });

    }

    /**
     * Logs an analytics event "collage" with the tapped bottom-bar item under the key "bottom".
     */
    protected void logBottomClick(String item) {
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("bottom", item);
        FlurryAgent.logEvent("collage", articleParams);

    }


    /**
     * Resizes the collage for a new height-to-width ratio and reapplies the current template. For
     * example, with screenWidth 1080 and availableHeight 1500, a ratio of 1 gives 1080x1080. A
     * ratio of 1.5 would need 1620.5, which exceeds 1500, so the size becomes 1000x1500. Frame
     * resizing and the rotation refresh are posted 10 ms later through handler.
     */
    public void setScale(final float scale) {
        scaleRatio = scale;
        if (availableHeight > screenWidth * scale + 0.5f) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth * scaleRatio + 0.5f);
            collageWidth= screenWidth;
            collageHeight = params.height;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            params.width = (int) (availableHeight / scaleRatio + 0.5f);
            params.height =  availableHeight;
            collageWidth= params.width;
            collageHeight = params.height;
        }
        // Uses the manager template when one is set, and otherwise the asset template.
        templateView.setCollageStyle(this.templateRes != null ? this.templateRes : this.templateInfo,this.collageHeight,this.collageWidth);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                FrameBorderRes framex= frameRes;
                if (framex != null) {
                    templateView.resizeFrameBorder(framex, collageWidth, collageHeight);
                }
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
        }, 10);

    }
    /**
     * Ad placements that getAdPosition can report; onCreate only acts on TopAD.
     */
    public enum EnumAd {
        TopAD,
            BottomAD,
            NoAD
    }

    /**
     * Called from TemplateView to remove its filter bar layout from the sub-function area.
     */
    @Override
    public void onRemoveFilterBar(RelativeLayout layout) {
        this.subFunctionLayout.removeView(layout);
    }


}
