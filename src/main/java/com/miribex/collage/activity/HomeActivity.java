/*
 * Runs the home screen. onCreate builds the feedback helper, hides the gift badge when the
 * recommended apps are installed, starts a Flurry session and then calls initView. initView wires
 * the collage, frame, gift and settings controls, and it needs feedback to exist already because
 * the popup menu receives it. onStart loads the background and logo bitmaps from assets, and
 * onStop recycles them, so the activity holds them only while it is visible. Each onResume
 * refreshes feedback data, may set up the rate prompt, sets the icon's visibility from the
 * application's ad flag and requests recommendation data.
 */
package com.miribex.collage.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miribex.collage.rec.GiftRecommendActivity;
import com.miribex.frame.activity.FrameMultiPhotoSelectorActivity;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.checkinstall.CheckInstallApp;
import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.rate.pop.AppRate;
import com.miribex.lib.reqdata.RecData_Dynamic;
import com.miribex.lib.store.StoreUtil;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.FullSizeScreenActivity;
import com.miribex.stylephotocollage.activity.TemplateMultiPhotoSelectorActivity;
import com.miribex.stylephotocollage.menu.MenuPopWindow;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class HomeActivity extends FullSizeScreenActivity {

    private ImageView img_bg;
    private ImageView img_logo;
    private ImageView img_gift;
    private View bt_collage;
    private View ly_frame;
    private ImageView img_setting;

    /**
     * These bitmaps belong to this activity from onStart until onStop. They are null after onStop
     * recycles them.
     */
    private Bitmap bmp_bg;
    private Bitmap bmp_logo;

    static final int SIZE_PICK_IMAGE = 1;
    static String TAG = "HomeActivity";
    View myIcon;

    private MenuPopWindow popMenu;
    private Feedback feedback;

    /**
     * Set only in initView from the stored feedback marker and then passed to MenuPopWindow.
     */
    private boolean hasOpenFeedbackAlready = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // Load AsyncTask on the main thread so its handler binds to the main looper
        try {
            // Catching Throwable means a failure to load the class can never abort onCreate.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        /** 评论数据 */
        feedback = new Feedback(this);
        feedback.getMessage();   //获得反馈数据

        // When this returns true the gift warning badge is hidden. Otherwise it keeps whatever
        // visibility the layout gives it.
        boolean hasInstallAllApp = CheckInstallApp.recAppsInstalled(this);
        if (hasInstallAllApp) {
            ImageView imgGift_warn = (ImageView) findViewById(R.id.imgGift_warn);
            imgGift_warn.setVisibility(View.INVISIBLE);
        }

        // This session is closed by onEndSession in onDestroy.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("active");
        // Runs last because it hands feedback to MenuPopWindow. It must finish before onStart and
        // onResume, which use img_bg, img_logo and myIcon.
        initView();
    }

    @Override
    public void onDestroy() {
        FlurryAgent.onEndSession(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        feedback.getMessage();   //获得反馈数据
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (statusCode == ConnectionResult.SUCCESS) {
            // Asks for the prompt after at least 2 days and 6 launches. loadRateUs checks Play
            // services again itself.
            loadRateUs(2, 6);
        }

        try {
            // The icon becomes visible when the application says the resume ad should not show, or
            // when the check throws. In any other case its visibility is left unchanged.
            if (!StylePhotoCollageApplication.isShowHomePageResumeFacebookAd()) {
                myIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            myIcon.setVisibility(View.VISIBLE);
        }

        try {
            // Failures are swallowed so resuming continues. The ad reload flag is reset only if
            // loadRecData did not throw.
            RecData_Dynamic.loadRecData("android_InstaCollage", this);
            StylePhotoCollageApplication.setLoadHomePageResumeFacebookAdAgain();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        img_bg.setImageBitmap(null);
        // The assets are decoded again on every start because onStop recycles both bitmaps.
        bmp_bg = BitmapUtil.getImageFromAssetsFile(getResources(), "img_homepics.jpg");
        img_bg.setImageBitmap(bmp_bg);

        img_logo.setImageBitmap(null);
        bmp_logo = BitmapUtil.getImageFromAssetsFile(getResources(), "img_jointpics.png");
        img_logo.setImageBitmap(bmp_logo);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view is detached before recycling so it never draws a recycled bitmap. The null and
        // isRecycled checks make a repeated stop harmless.
        if (bmp_bg != null && !bmp_bg.isRecycled()) {
            img_bg.setImageBitmap(null);
            bmp_bg.recycle();
            bmp_bg = null;
        }
        if (bmp_logo != null && !bmp_logo.isRecycled()) {
            img_logo.setImageBitmap(null);
            bmp_logo.recycle();
            bmp_logo = null;
        }

    }

/**
 * Sets up the rate-us prompt when Google Play services are available.
 * @param days    minimum days until the prompt
 * @param times   minimum launches until the prompt
 */
    protected void loadRateUs(int days, int times) {
        try {
            int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (statusCode == ConnectionResult.SUCCESS) {
                AppRate rate = new AppRate(this);
                rate.setMessage(getString(R.string.rate_msg));
                rate.setBtOkText(getString(R.string.rate_ok));
                rate.setBtCandelText(getString(R.string.rate_dismiss));
                rate.setBtContactUs(getString(R.string.rate_contactus));
                rate.setTitle(getString(R.string.rate_title));
                // The rate settings come from the strings above and the two thresholds. init runs
                // only after they are set.
                rate.setMinDaysUntilPrompt(days).setMinLaunchesUntilPrompt(times).init();
                rate.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -3 is the value of DialogInterface.BUTTON_NEUTRAL. Only that button
                        // opens the feedback flow.
                        if (which == -3) {
                            feedback.startFeedback();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Any setup error is printed, and no rate prompt is configured.
            ex.printStackTrace();
        }
    }

    /**
     * Opens the Play Store page for appid through the market scheme. If no activity handles that,
     * it falls back to the web URL. Other exceptions from the first attempt are ignored.
     */
    protected void loadAppStore(String appid){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appid)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appid)));
        } catch (Exception ex) {

        }
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi. With no active
     * network the result is false.
     */
    private boolean isWifi(Context mContext){
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        return false;
    }

    public void initView() {
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_gift = (ImageView) findViewById(R.id.img_gift);
        img_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, GiftRecommendActivity.class);
                startActivity(intent);
            }
        });

        bt_collage = findViewById(R.id.ly_collage);
        bt_collage.setOnClickListener(new BtnCollageOnClickListener());

        ly_frame = findViewById(R.id.ly_frame);
        ly_frame.setOnClickListener(new BtnFrameClickListener());


        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_setting.setOnClickListener(new BtnSettingOnClickListener());
        ImageView img_settingWarn = (ImageView) findViewById(R.id.imgSetting_warn);
        // The settings badge is hidden only when the stored value is exactly "Opend". A null or
        // any other value shows it.
        String strvalue = StoreUtil.get(StylePhotoCollageApplication.getContext(), "feedback_time", "saveValue");
        if(strvalue != null && strvalue.compareTo("Opend") == 0)
        {
            img_settingWarn.setVisibility(View.INVISIBLE);
            hasOpenFeedbackAlready = true;
        }
        else
        {
            img_settingWarn.setVisibility(View.VISIBLE);
            hasOpenFeedbackAlready = false;
        }
        // The menu is built once with the flag read above. Later changes to the stored value do
        // not reach it until the activity is created again.
        popMenu = new MenuPopWindow(this, feedback, hasOpenFeedbackAlready);

        myIcon = findViewById(R.id.myIcon);
    }

    public void fitScreen() {

    }

    /**
     * This listener and the frame listener each launch their photo selector activity. Neither
     * passes extras.
     */
    class BtnCollageOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, TemplateMultiPhotoSelectorActivity.class);
            startActivity(intent);

        }
    }

    class BtnFrameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, FrameMultiPhotoSelectorActivity.class);
            startActivity(intent);

        }
    }

    class BtnSettingOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the settings icon while the menu is open closes it. Otherwise the menu drops
            // down from the icon, shifted 200 pixels right with no vertical offset.
            if (popMenu.isShowing()) {
                popMenu.dismiss();
            } else {
                popMenu.showAsDropDown(v, 200, 0);
            }
        }
    }

}
