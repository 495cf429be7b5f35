package com.miribex.stylephotocollage.view;

import android.content.Context;

/**
 * The ad shown before the share screen. The ad services are stand-ins that never fill, so no ad
 * is shown: showAd reports onAdClosed at once and the editor goes on as without an ad.
 */
public class BannerAdView {

    public interface BannerAdListener {
        void onAdClosed(boolean dismissed);

        void cancel();
    }

    public BannerAdView(Context context) {
    }

    public void loadAd() {
    }

    public void reload() {
        loadAd();
    }

    public void show(BannerAdListener listener) {
        showAd(listener);
    }

    public void showAd(BannerAdListener listener) {
        listener.onAdClosed(false);
    }
}
