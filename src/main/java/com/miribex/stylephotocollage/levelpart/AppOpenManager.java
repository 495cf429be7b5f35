/*
 * Shows an AdMob app open ad when the app process comes to the foreground, and keeps one preloaded
 * ad ready. The constructor registers the instance for per-activity callbacks, which track the
 * activity on screen, and for process lifecycle events, whose ON_START runs onStart. onStart skips
 * the splash screen and checks a remote-config interval against the last show time stored in
 * SharedPreferences. It then calls showAdIfAvailable, which either shows the held ad or requests a
 * new one. After an ad is dismissed or fails to show, the held ad is dropped and loadAd fetches
 * the next one.
 */
package com.miribex.stylephotocollage.levelpart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.miribex.collage.activity.SplashActivity;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.levelpart.int_ad.AdPlacement;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance shares this flag. It is set when the ad actually appears, not when
     * show is called, and it is cleared on dismissal.
     */
    private static boolean isShowingAd = false;
    private final StylePhotoCollageApplication application;
    /**
     * The activity most recently started or resumed. It is used for showing the ad, for
     * preferences and for analytics, and each use checks it for null.
     */
    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock milliseconds at which appOpenAd arrived. isLoadedWithinHours measures the ad's
     * age from this value.
     */
    private long loadTime = 0;

    public AppOpenManager(StylePhotoCollageApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Create the AdRequest object.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns 0 when there is no current activity, when nothing has been saved yet, or when
     * reading throws; 0 makes the interval check in onStart pass.
     */
    private long getLastShowTime() {
        long lastShowTime = 0;
        try {
            if (currentActivity != null) {
                SharedPreferences prefs = currentActivity.getSharedPreferences("app_open_ad", Context.MODE_PRIVATE);
                lastShowTime = prefs.getLong("show_time", 0);
            }
        } catch (Exception e) {
        }

        return lastShowTime;
    }

    private void saveShowTime() {
        try {
            if (currentActivity != null) {
                SharedPreferences prefs = currentActivity.getSharedPreferences("app_open_ad", android.content.Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("show_time", System.currentTimeMillis());
                // commit writes synchronously, so the time is stored before the next foreground
                // check reads it.
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Needs both a free show slot and a fresh ad; otherwise the else branch may request an ad
        // instead.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            if (currentActivity != null)
                                FirebaseAnalytics.getInstance(currentActivity).a("appopenad_show_fail", null);
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            saveShowTime();
                            if (currentActivity != null) {
                                FirebaseAnalytics.getInstance(currentActivity).a("appopenad_show_suc", null);
                                FirebaseAnalytics.getInstance(currentActivity).a("ad_show", null);
                            }
                        }
                    };
            // show is called with the current activity. appopenad_will_show is logged right after
            // the call returns, while success and failure are logged from the callback.
            appOpenAd.show(currentActivity, fullScreenContentCallback);
            if (currentActivity != null)
                FirebaseAnalytics.getInstance(currentActivity).a("appopenad_will_show", null);
        } else {
            try {
                // This reloads only when no usable ad is held and an activity exists, gated by the remote
                // rate value passed as a string. Any exception from the config or the rate check
                // skips the load.
                if (!isAdAvailable() && currentActivity != null && AdPlacement.checkRate(100, "" + RemoteConfig.getIntValue("appopenad_load_rate")))
                    loadAd();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the current activity is destroyed. The next start or resume sets it again.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Requires a known activity. The splash screen is excluded by exact class match, so a
        // subclass of SplashActivity is not excluded.
        if (currentActivity != null && !currentActivity.getClass().equals(SplashActivity.class)) {
            FirebaseAnalytics.getInstance(currentActivity).a("appopenad_can_show", null);
            long lastTime = getLastShowTime();
            // The interval stays 0 when the remote value cannot be read, so any elapsed time
            // qualifies.
            int interval = 0;
            try {
                interval = RemoteConfig.getIntValue("appopenad_interval_time");
            } catch (Exception e) {
            }

            // The interval is in seconds: for 30, the ad may show only once 30000 ms have passed
            // since the stored show time.
            if ((System.currentTimeMillis() - lastTime) >= interval * 1000) {
                showAdIfAvailable();
            }
        }
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Available only while an ad is held and it was loaded less than 4 hours (14,400,000 ms)
        // ago. An expired ad stays referenced until a later load replaces it.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        super.onAppOpenAdLoaded(ad);
                        appOpenAd = ad;
                        // The time is taken when the ad arrives, not when it was requested, so the
                        // four-hour window starts here.
                        loadTime = (new Date()).getTime();
                        if (currentActivity != null)
                            FirebaseAnalytics.getInstance(currentActivity).a("appopenad_loaded", null);
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        super.onAppOpenAdFailedToLoad(loadAdError);
                        if (currentActivity != null)
                            FirebaseAnalytics.getInstance(currentActivity).a("appopenad_failed", null);
                    }
                };
        AdRequest request = createAdRequest();
        if (currentActivity != null)
            FirebaseAnalytics.getInstance(currentActivity).a("appopenad_request", null);
        // Loading uses the application context, so it does not depend on currentActivity. The ad
        // unit id comes from RemoteConfig and the orientation is fixed to portrait.
        AppOpenAd.load(
                application, RemoteConfig.getAppOpenAdUnitId(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean isLoadedWithinHours(long numHours) {
        // Example: an ad loaded at 1,000,000 ms and checked at 15,400,000 ms gives exactly
        // 14,400,000. That is not less than four hours, so the ad counts as expired.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }
}
