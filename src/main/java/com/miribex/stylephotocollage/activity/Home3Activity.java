/*
 * Shows a home screen from home_layout with six buttons that open photo pickers or share the app,
 * using the same permission flow and back-press exit as Home2Activity. It differs in its Flurry
 * event name home3_item_click, in Firebase show and exit events prefixed home3, and in not
 * fetching remote config. Each picker button stores its permission list and request code in the
 * single PermissionHelper, then either starts its screen at once or waits for the helper's
 * onGranted callback, which maps codes 3 to 7 to start methods. setupViews must run in onCreate
 * before any permission result arrives.
 */
package com.miribex.stylephotocollage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.miribex.collage.activity.CollageInitializer;
import com.miribex.frame.activity.FrameSelectActivity;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.ad.init.AdInitializer;
import com.miribex.stylephotocollage.config.AppConfig;
import com.miribex.stylephotocollage.levelpart.int_ad.InterstitialAdLoader;
import com.miribex.stylephotocollage.square.SquarePhotoSelectorActivity;
import com.miribex.stylephotocollage.startup.StartupTask;
import com.miribex.stylephotocollage.widget.groupbg.GroupBgManager;
import com.obvivex.permissionsdispatcher.PermissionHelper;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.lib.onlinestore.util.SdMaterialCleaner;
import org.obvivex.lib.onlinestore.util.StoreMaterialUpdater;
import org.obvivex.lib.share.ShareUtil;
import org.obvivex.lib.util.LibInitializer;
import org.obvivex.lib.util.PreferenceStore;

public class Home3Activity extends FullSizeScreenActivity {

    /**
     * Button views from main_item1 to main_item6, bound in setupViews only to hold their click
     * listeners.
     */
    private View collageButton;
    private View scrapbookButton;
    private View frameButton;
    private View squareButton;
    private View splashButton;
    private View shareButton;

    /**
     * Turned false by onResume; because onCreate comes first, a new instance reaches its startup
     * block with true.
     */
    private boolean firstResume = true;

    /**
     * One helper for all gated buttons: the latest setRequest replaces the earlier permissions and
     * code.
     */
    private PermissionHelper permissionHelper;

    /**
     * Starts the collage picker and logs home3_item_click with item collage; runs on a direct
     * click or on onGranted code 4.
     */
    private void startCollage() {
        Intent intent = new Intent(this, CollagePhotoSelector.class);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "collage");
        FlurryAgent.logEvent("home3_item_click", articleParams);
    }

    /**
     * Collage button: counts and logs the click, then gates on storage read/write plus camera
     * under code 4.
     */
    class CollageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clickCount++;
            FirebaseAnalytics.getInstance(Home3Activity.this).a("home_new_collage_click", null);
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            // Must precede hasPermissions and requestPermissions, which act on the stored list and
            // code.
            permissionHelper.setRequest(permissions, 4);
            if (permissionHelper.hasPermissions()) {
                startCollage();
            } else {
                permissionHelper.requestPermissions();
            }
        }
    }

    /**
     * Starts the free multi-photo picker, logged with item free; used by the click and by
     * onGranted code 6.
     */
    private void startScrapbook() {
        Intent intent = new Intent(this, FreeMultiPhotoSelectorActivity.class);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "free");
        FlurryAgent.logEvent("home3_item_click", articleParams);
    }

    /**
     * Scrapbook button, gated on storage read/write only, under code 6.
     */
    class ScrapbookClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickCount++;
            FirebaseAnalytics.getInstance(Home3Activity.this).a("home_new_scrapbook_click", null);
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            permissionHelper.setRequest(permissions, 6);
            if (permissionHelper.hasPermissions()) {
                startScrapbook();
            } else {
                permissionHelper.requestPermissions();
            }

        }
    }

    /**
     * Starts frame selection, logged with item frame; used by the click and by onGranted code 7.
     */
    private void startFrame() {
        Intent intent = new Intent(this, FrameSelectActivity.class);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "frame");
        FlurryAgent.logEvent("home3_item_click", articleParams);
    }

    /**
     * Frame button, gated on storage read/write only, under code 7.
     */
    class FrameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickCount++;
            FirebaseAnalytics.getInstance(Home3Activity.this).a("home_new_frame_click", null);
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            permissionHelper.setRequest(permissions, 7);
            if (permissionHelper.hasPermissions()) {
                startFrame();
            } else {
                permissionHelper.requestPermissions();
            }

        }
    }

    //1-正方形 2-Splash
    private void startSquare() {
        // Passes select_type 1 to SquarePhotoSelectorActivity; the splash path opens the same
        // activity with 2.
        Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
        intent.putExtra("select_type", 1);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "square");
        FlurryAgent.logEvent("home3_item_click", articleParams);
    }

    private void startSplash() {
        // A failure to start or log shows error_start_failed instead of propagating.
        try {
            Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
            intent.putExtra("select_type", 2);
            startActivitySafely(this, intent);
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("home_item_click", "splash");
            FlurryAgent.logEvent("home3_item_click", articleParams);
        } catch (Exception e) {
            Toast.makeText(Home3Activity.this, R.string.error_start_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the permission helper with its dispatch listener, then attaches a listener to each
     * home button; it needs the layout from setContentView in place first.
     */
    public void setupViews() {

        permissionHelper = new PermissionHelper(this);
        permissionHelper.setListener(new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onGranted(int code) {
                // Request code to action; for example, a grant for code 3 starts the square
                // picker, and any code outside 3 to 7 is ignored.
                switch (code) {
                    case 3:
                        startSquare();
                        break;
                    case 4:
                        startCollage();
                        break;
                    case 5:
                        startSplash();
                        break;
                    case 6:
                        startScrapbook();
                        break;
                    case 7:
                        startFrame();
                        break;
                    default:
                        break;
                }
            }
        });

        collageButton = this.findViewById(R.id.main_item1);
        collageButton.setOnClickListener(new CollageClickListener());
        scrapbookButton = this.findViewById(R.id.main_item2);
        scrapbookButton.setOnClickListener(new ScrapbookClickListener());

        frameButton = this.findViewById(R.id.main_item3);
        frameButton.setOnClickListener(new FrameClickListener());

        splashButton = this.findViewById(R.id.main_item4);
        splashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button guards its permission flow with try, toasting
                // error_start_failed on any exception.
                try {
                    clickCount++;
                    FirebaseAnalytics.getInstance(Home3Activity.this).a("home_new_splash_click", null);
                    String[] permissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};
                    permissionHelper.setRequest(permissions, 5);
                    if (permissionHelper.hasPermissions()) {
                        startSplash();
                    } else {
                        permissionHelper.requestPermissions();
                    }
                } catch (Exception e) {
                    Toast.makeText(Home3Activity.this, R.string.error_start_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
        shareButton = findViewById(R.id.main_item5);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted and logged like the others, but it shares the app directly with no
                // permission step.
                clickCount++;
                FirebaseAnalytics.getInstance(Home3Activity.this).a("home_new_share_click", null);
                shareAppToOthers();
                Map<String, String> articleParams = new HashMap<>();
                articleParams.put("home_item_click", "share");
                FlurryAgent.logEvent("home3_item_click", articleParams);
            }
        });

        squareButton = findViewById(R.id.main_item6);
        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                FirebaseAnalytics.getInstance(Home3Activity.this).a("home_new_single_click", null);

                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                permissionHelper.setRequest(permissions, 3);
                if (permissionHelper.hasPermissions()) {
                    startSquare();
                } else {
                    permissionHelper.requestPermissions();
                }
            }
        });
    }


    /**
     * Shares a fixed CollageMaker promotion text through ShareUtil; it reads no fields.
     */
    private void shareAppToOthers() {
        String shareMessage = "CollageMaker:The unique collage maker currently,you can be different." +
                "get it from " +
                "Google play https://play.google.com/store/apps/details?id=com.miribex.stylephotocollage";

        ShareUtil.share(this, null, "CollageMaker", shareMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        //preload the AsyncTask class
        try {
            // The load may fail in any way; the Throwable is ignored so setup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        setupViews();

        // Updates store material only when needsUpdate says so.
        if (StoreMaterialUpdater.needsUpdate(this) == true) {
            StoreMaterialUpdater.update(this);
        }
        // Clears store material only while the temp/online_store_sd_material_clear entry is null,
        // then stores yes under that same key.
        if (PreferenceStore.get(this, "temp", "online_store_sd_material_clear") == null) {
            SdMaterialCleaner.clear(this);
            PreferenceStore.put(this, "temp", "online_store_sd_material_clear", "yes");
        }

        // Library, background, collage and ad setup, the home3_new_show event and the startup task
        // are grouped under this flag.
        if (firstResume) {
            LibInitializer.init(this);
            GroupBgManager.getInstance().init(getApplicationContext());
            CollageInitializer.init();
            // Ad setup is guarded by the pending flag in AppConfig and reported done afterwards.
            if (AppConfig.isAdInitPending(this)) {
                AdInitializer.init(this);
                AppConfig.setAdInitDone(this);
            }

            FirebaseAnalytics.getInstance(this).a("home3_new_show", null);
            if (StartupTask.shouldRun(this)) {
                StartupTask.run(this);
            }
        }

        // Replaces the static interstitial loader on the application class with one for this
        // activity, named base_intad, and begins loading it.
        StylePhotoCollageApplication.interstitialAdLoader = new InterstitialAdLoader("base_intad", this);
        StylePhotoCollageApplication.interstitialAdLoader.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Raised by each of the six button handlers; it decides whether the exit also logs
     * home3_new_none_operation_exit.
     */
    public int clickCount = 0;
    /**
     * Millisecond time of the last toast-showing back press, starting at 0.
     */
    long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-back exit with a 2000 ms window: presses at 5000 and 6800 ms give a 1800 ms gap,
        // so the second press finishes the activity; presses at 5000 and 7100 ms give 2100, which
        // only shows the toast again. Back always returns true here, and other keys fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime;
                Toast.makeText(this, "Tap back again to exit app", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                if (clickCount == 0) {
                    FirebaseAnalytics.getInstance(this).a("home3_new_none_operation_exit", null);
                }
                // Logged on every exit, after the optional no-operation event.
                FirebaseAnalytics.getInstance(this).a("home3_new_exit", null);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to the helper from setupViews, whose listener turns the request code into
        // an action.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks that the first resume has happened.
        firstResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Logs a debug line, returns early on a null intent, and otherwise starts it from the given
     * activity without catching its exceptions.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
