/*
 * Splash-effect editor that logs usage events, shows a banner ad, and saves the result as a JPEG
 * before opening ShareActivity with share_from "splash". loadAdBanner creates adHelper, which
 * onPause, onResume and onDestroy then use. onResultReady starts the save, recycles the bitmap
 * when the save ends either way, and logs the share and the effect used.
 */
package com.miribex.stylephotocollage.activity;

import common.PageTracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miribex.libsplash.activity.SplashActivity;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import common.AdBannerHelper;
import common.AdIds;
import common.BackHandler;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import save.BitmapSaver;
import save.SaveCallback;

public class MySplashActivity extends SplashActivity {
    /**
     * Holds the bitmap being saved so either save callback can recycle it.
     */
    Bitmap pendingBitmap;
    private void openShareActivity(Uri uri) {
        if (uri == null) return;
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uri", uri.toString());
        intent.putExtra("share_from","splash");
        startActivity(intent);
    }

    private AdView adView;
    private AdBannerHelper adHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> event = new HashMap<String, String>();
        event.put("splash_top_event1", "show");
        Analytics.logEvent("splash_top_event", event);
        setConfirmVisible(true);
        PageTracker.track(this,"enter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view and the helper are each checked for null because either may never have been
        // created.
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on loadAdBanner having created adHelper before this runs.
        adHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.resume();
        PageTracker.onResume(this);
    }

    @Override
    public void onBackAction() {
        BackHandler.onBack(this);
    }

    @Override
    public boolean loadAdBanner(ViewGroup bannerView) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("splash_top_event", "loadAd");
            Analytics.logEvent("splash_top_event", event);

            adHelper = new AdBannerHelper();
            adHelper.load(this, bannerView, AdIds.getBannerId());
            // Returns true after starting the load into the given banner container.
            return true;
    }

    @Override
    public void onResultReady(Bitmap bitmap) {
        pendingBitmap = bitmap;
        BitmapSaver.save(this, bitmap, SaveDIR.PICTURES, "CollageMaker", Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure the spinner is hidden and no share screen opens.
                if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                    pendingBitmap.recycle();
                }
                pendingBitmap = null;
                hideLoading();
            }

            @Override
            public void onSuccess(Uri uri) {
                if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                    pendingBitmap.recycle();
                }
                pendingBitmap = null;
                // On success the bitmap is recycled before ShareActivity opens; a null Uri opens
                // nothing.
                openShareActivity(uri);
            }
        });

        // These events are logged as soon as the save starts, before either callback runs. The
        // effect name gets a prefix, so an effect named "blur" is logged as "splash_blur".
        Map<String, String> event = new HashMap<String, String>();
        event.put("splash_top_event1", "share");
        Analytics.logEvent("splash_top_event", event);
        event = new HashMap<String, String>();
        event.put("splash_use", "splash_" + getCurrentEffect());
        Analytics.logEvent("splash_use", event);

    }
}
