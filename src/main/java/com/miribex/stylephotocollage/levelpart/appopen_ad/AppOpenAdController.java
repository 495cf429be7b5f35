/*
 * fetchAd lets only one load run at a time, guarded by the loading flag, and stores the loaded ad
 * with its load time. showAdIfAvailable needs an activity from setCurrentActivity; whenever it
 * cannot show, it calls fetchAd instead. The show callbacks drop the held ad and call fetchAd, so
 * a replacement load starts after a dismissal or a failed show. All state lives in plain fields
 * that both the load callbacks and the show callbacks write.
 */
package com.miribex.stylephotocollage.levelpart.appopen_ad;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads and shows the app-open ad for AppOpenManager. One ad is held at a time; it is shown over
 * the current activity only while it is less than four hours old, and a new one is fetched once
 * it is dismissed or when none is held.
 */
public class AppOpenAdController {

    /**
     * 4 * 3600 * 1000 = 14,400,000 ms, the age limit isAdAvailable compares against.
     */
    private static final long MAX_AGE_MS = 4 * 3600 * 1000L;

    private final String adUnitId;
    private final Application application;
    private Activity currentActivity;
    private AppOpenAd appOpenAd;
    private long loadTime;
    private boolean loading;
    private boolean showingAd;

    public AppOpenAdController(String adUnitId, Application application) {
        this.adUnitId = adUnitId;
        this.application = application;
    }

    public void fetchAd() {
        // Returns early while a load is in flight or a fresh ad is held, so repeated calls never
        // stack requests. A stale ad (four hours or older) does not block a new load.
        if (loading || isAdAvailable()) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                        // This timestamp starts the age window that isAdAvailable checks.
                        loadTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the flag is cleared, so the next fetchAd call tries again; nothing
                        // here schedules a retry.
                        loading = false;
                    }
                });
    }

    public boolean isAdAvailable() {
        // Example: an ad loaded at t is available at t + 14,399,999 ms but not at t + 14,400,000.
        // A stale ad is not cleared, only ignored.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < MAX_AGE_MS;
    }

    public void showAdIfAvailable() {
        // Every reason not to show, including an ad already on screen, falls through to fetchAd.
        // fetchAd returns at once if an ad is held or loading.
        if (showingAd || !isAdAvailable() || currentActivity == null) {
            fetchAd();
            return;
        }
        appOpenAd.show(currentActivity, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                showingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showingAd = false;
                // Dropping the shown ad makes isAdAvailable false, so the fetchAd below really
                // starts a new load.
                appOpenAd = null;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // As on dismissal, the ad is dropped so that fetchAd is not short-circuited by it.
                appOpenAd = null;
                fetchAd();
            }
        });
    }

    /**
     * A null activity makes showAdIfAvailable fetch instead of show.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
