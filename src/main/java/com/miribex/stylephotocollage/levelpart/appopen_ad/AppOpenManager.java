/*
 * Shows an app-open ad each time the whole app comes to the foreground. The constructor registers
 * for activity callbacks and for process lifecycle events, creates the shared AppOpenAdController
 * in StylePhotoCollageApplication and fetches the first ad. The activity callbacks keep track of
 * the current activity. On each process start the controller gets that activity and shows an ad,
 * except over SplashActivity. The static flag lets a single return to the foreground skip the ad.
 */
package com.miribex.stylephotocollage.levelpart.appopen_ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.miribex.collage.activity.SplashActivity;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * AIPhotoSelector.skipAdOnReturn clears this before opening the camera. onStart then skips
     * exactly one foreground return and sets it back to true.
     */
    public static boolean adShowEnabled = true;
    private Activity currentActivity;
    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);

        // The process-level ON_START fires when the app as a whole comes back to the foreground,
        // not when each activity starts.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        StylePhotoCollageApplication.appOpenAdController =new AppOpenAdController(adconfig.AdUnitIds.appOpen,application);
        StylePhotoCollageApplication.appOpenAdController.fetchAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if(adShowEnabled) {
            StylePhotoCollageApplication.appOpenAdController.setCurrentActivity(currentActivity);
            // The check uses the controller's activity, the one that was just set from
            // currentActivity.
            if (!StylePhotoCollageApplication.appOpenAdController.getCurrentActivity().getClass().equals(SplashActivity.class)) {
                StylePhotoCollageApplication.appOpenAdController.showAdIfAvailable();
            }
        }else{
            adShowEnabled = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed store the latest activity, so it is current by the time an ad
        // is shown.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity clears the reference, whichever activity it was.
        currentActivity = null;
    }
}
