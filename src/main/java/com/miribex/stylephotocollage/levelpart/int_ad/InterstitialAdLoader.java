package com.miribex.stylephotocollage.levelpart.int_ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * One interstitial slot, named by its placement. load() fetches an ad; show() puts a loaded one
 * over an activity and reports when it is closed. With no ad loaded show() returns false and the
 * caller goes on at once.
 */
public class InterstitialAdLoader {

    private final String placement;
    private final Context context;
    private InterstitialAd ad;
    private boolean loading;

    public InterstitialAdLoader(String placement, Activity activity) {
        this.placement = placement;
        this.context = activity.getApplicationContext();
    }

    public void load() {
        if (loading || ad != null) {
            return;
        }
        loading = true;
        InterstitialAd.load(context, adconfig.AdUnitIds.interstitial,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd loaded) {
                        loading = false;
                        ad = loaded;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                        Log.d("InterstitialAdLoader", placement + ": " + error.getMessage());
                    }
                });
    }

    public boolean isLoaded() {
        return ad != null;
    }

    /** Shows the loaded ad over host; onClosed runs once it is dismissed. False when none is loaded. */
    public boolean show(Activity host, final Runnable onClosed) {
        if (ad == null) {
            return false;
        }
        InterstitialAd shown = ad;
        ad = null;
        shown.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (onClosed != null) {
                    onClosed.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                if (onClosed != null) {
                    onClosed.run();
                }
            }
        });
        shown.show(host);
        return true;
    }
}
