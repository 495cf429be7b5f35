/*
 * Shows a home screen of six buttons and sends each tap to a photo-picker screen or to an app
 * share, logging each tap with Firebase Analytics and Flurry. Each picker button loads its
 * permission list and request code into the one shared PermissionHelper; if the permissions are
 * already held, its screen starts at once, otherwise the helper asks and its onGranted callback
 * maps codes 3 to 7 back to the matching start method. onCreate must build that helper through
 * setupViews before any permission result can be forwarded. onCreate also runs library, ad,
 * remote-config and startup setup, and a second back press within two seconds finishes the
 * activity.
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.lib.onlinestore.util.SdMaterialCleaner;
import org.obvivex.lib.onlinestore.util.StoreMaterialUpdater;
import org.obvivex.lib.share.ShareUtil;
import org.obvivex.lib.util.LibInitializer;
import org.obvivex.lib.util.PreferenceStore;

public class Home2Activity extends FullSizeScreenActivity {

    /**
     * Views of home2_layout, looked up in setupViews from main_item1 to main_item6; each is kept
     * only to attach its click listener.
     */
    private View collageButton;
    private View scrapbookButton;
    private View frameButton;
    private View squareButton;
    private View splashButton;
    private View shareButton;

    /**
     * Set to false by onResume; onCreate runs before onResume, so on a new instance the startup
     * block in onCreate sees true.
     */
    private boolean firstResume = true;

    /**
     * Shared by every permission-gated button; each click overwrites the pending permissions and
     * request code, so the latest click decides what onGranted starts.
     */
    private PermissionHelper permissionHelper;

    /**
     * Opens the collage photo picker and logs a Flurry event with item collage; called straight
     * from the click when permissions are held, or later from onGranted with code 4.
     */
    private void startCollage() {
        Intent intent = new Intent(this, CollagePhotoSelector.class);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "collage");
        FlurryAgent.logEvent("home_item_click", articleParams);
    }

    /**
     * Handles the collage button: counts the click, logs it, then needs storage read/write and
     * camera under request code 4 before the collage picker opens.
     */
    class CollageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clickCount++;
            FirebaseAnalytics.getInstance(Home2Activity.this).a("home_new_collage_click", null);
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            // setRequest must come first, because hasPermissions and requestPermissions work on
            // the list and code it stores.
            permissionHelper.setRequest(permissions, 4);
            if (permissionHelper.hasPermissions()) {
                startCollage();
            } else {
                permissionHelper.requestPermissions();
            }
        }
    }

    /**
     * Opens the free multi-photo picker, logged as item free; reached directly or through
     * onGranted code 6.
     */
    private void startScrapbook() {
        Intent intent = new Intent(this, FreeMultiPhotoSelectorActivity.class);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "free");
        FlurryAgent.logEvent("home_item_click", articleParams);
    }

    /**
     * Handles the scrapbook button, which asks only for storage read/write, with no camera, under
     * code 6.
     */
    class ScrapbookClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickCount++;
            FirebaseAnalytics.getInstance(Home2Activity.this).a("home_new_scrapbook_click", null);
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
     * Opens the frame selection screen, logged as item frame; reached directly or through
     * onGranted code 7.
     */
    private void startFrame() {
        Intent intent = new Intent(this, FrameSelectActivity.class);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "frame");
        FlurryAgent.logEvent("home_item_click", articleParams);
    }

    /**
     * Handles the frame button with storage permissions only, under code 7.
     */
    class FrameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickCount++;
            FirebaseAnalytics.getInstance(Home2Activity.this).a("home_new_frame_click", null);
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

    /**
     * 加载远程配置
     */
    FirebaseRemoteConfig remoteConfig;

    /**
     * Gives the remote config instance default-built settings and the remote_config_default XML
     * resource, then starts a fetch whose completion callback calls c on the same instance. The
     * field is read inside that callback, so it must be assigned before fetch runs.
     */
    private void loadRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.a(configSettings);
        remoteConfig.a(R.xml.remote_config_default);

        try {
            // Expiration in seconds passed to fetch: 3600 s is one hour.
            long cacheExpiration = 3600;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Exceptions thrown by c are printed and dropped, so they do not leave the
                    // callback.
                    try {
                        remoteConfig.c();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions raised while starting the fetch are printed and ignored, so onCreate goes
            // on.
            e.printStackTrace();
        }
    }

    //1-正方形 2-Splash
    private void startSquare() {
        // select_type 1 selects the square mode of SquarePhotoSelectorActivity; startSplash opens
        // the same screen with 2.
        Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
        intent.putExtra("select_type", 1);
        startActivitySafely(this, intent);
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("home_item_click", "square");
        FlurryAgent.logEvent("home_item_click", articleParams);
    }

    private void startSplash() {
        // Any exception while starting the picker or logging becomes the error_start_failed toast
        // and does not leave this method.
        try {
            Intent intent = new Intent(this, SquarePhotoSelectorActivity.class);
            intent.putExtra("select_type", 2);
            startActivitySafely(this, intent);
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("home_item_click", "splash");
            FlurryAgent.logEvent("home_item_click", articleParams);
        } catch (Exception e) {
            Toast.makeText(Home2Activity.this, R.string.error_start_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the permission helper and wires the six home buttons; onCreate calls it right after
     * setContentView, because findViewById needs the inflated layout and
     * onRequestPermissionsResult needs the helper.
     */
    public void setupViews() {

        permissionHelper = new PermissionHelper(this);
        permissionHelper.setListener(new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onGranted(int code) {
                // Maps the request code stored by the last click to its action; for example, a
                // grant for code 5 opens the splash picker, and unknown codes do nothing.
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
                // Unlike the other picker buttons, the splash click wraps the whole permission
                // check in try and shows error_start_failed on any exception.
                try {
                    clickCount++;
                    FirebaseAnalytics.getInstance(Home2Activity.this).a("home_new_splash_click", null);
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
                    Toast.makeText(Home2Activity.this, R.string.error_start_failed, Toast.LENGTH_LONG).show();

                }
            }
        });
        shareButton = findViewById(R.id.main_item5);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs no permission, so this click skips the helper and goes straight to
                // shareAppToOthers.
                clickCount++;
                FirebaseAnalytics.getInstance(Home2Activity.this).a("home_new_share_click", null);
                shareAppToOthers();
                Map<String, String> articleParams = new HashMap<>();
                articleParams.put("home_item_click", "share");
                FlurryAgent.logEvent("home_item_click", articleParams);
            }
        });

        squareButton = findViewById(R.id.main_item6);
        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                FirebaseAnalytics.getInstance(Home2Activity.this).a("home_new_single_click", null);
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
     * Sends a fixed promotional text titled CollageMaker through ShareUtil; nothing here depends
     * on activity state.
     */
    private void shareAppToOthers() {
        String shareMessage = "CollageMaker:The unique collage maker currently,you can be different." +
                "get it from " +
                "Google play https://play.google.com/store/apps/details?id=com.miribex.stylephotocollage";
        ShareUtil.share(this, null, "CollageMaker", shareMessage);
    }

    private void setupPlaceholder() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home2_layout);

        //preload the AsyncTask class
        try {
            // Any Throwable from the load is swallowed, so onCreate always goes on to setupViews.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        setupViews();

        // Store material is refreshed only when needsUpdate returns true.
        if (StoreMaterialUpdater.needsUpdate(this) == true) {
            StoreMaterialUpdater.update(this);
        }
        // The clear runs only while the temp/online_store_sd_material_clear entry reads null;
        // right after it, yes is written under that same key.
        if (PreferenceStore.get(this, "temp", "online_store_sd_material_clear") == null) {
            SdMaterialCleaner.clear(this);
            PreferenceStore.put(this, "temp", "online_store_sd_material_clear", "yes");
        }

        setupPlaceholder();

        // Library, group background, collage, ad, remote config and startup setup all sit inside
        // this check.
        if (firstResume) {
            LibInitializer.init(this);
            GroupBgManager.getInstance().init(getApplicationContext());
            CollageInitializer.init();
            // Ad init runs only while AppConfig reports it pending, and AppConfig is then told it
            // is done.
            if (AppConfig.isAdInitPending(this)) {
                AdInitializer.init(this);
                AppConfig.setAdInitDone(this);
            }

            loadRemoteConfig();

            FirebaseAnalytics.getInstance(this).a("home_new_show", null);
            if (StartupTask.shouldRun(this)) {
                StartupTask.run(this);
            }

        }

        // Each onCreate replaces the app-wide interstitial loader with a new one named base_intad
        // and built with this activity, then starts its load.
        StylePhotoCollageApplication.interstitialAdLoader = new InterstitialAdLoader("base_intad", this);
        StylePhotoCollageApplication.interstitialAdLoader.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts taps on all six home buttons; if it is still 0 at the double-back exit,
     * home_new_none_operation_exit is logged.
     */
    public int clickCount = 0;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; 0 until the first
     * press.
     */
    long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to leave. A press at 10000 ms stores 10000 and
        // shows the toast; a second press at 11500 ms gives 1500, not over 2000, so the activity
        // finishes, while a second press at 12500 ms would show the toast again and restart the
        // window. Both branches return true, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime;
                Toast.makeText(this, "Tap back again to exit app", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                if (clickCount == 0) {
                    FirebaseAnalytics.getInstance(this).a("home_new_none_operation_exit", null);
                }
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
        // Forwards every result to the helper built in setupViews, the same helper whose listener
        // dispatches by request code.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
     * Logs a debug line through Logger, then starts the intent on the given activity; a null
     * intent is still logged but returns without starting anything. Exceptions from startActivity
     * are not caught here.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
