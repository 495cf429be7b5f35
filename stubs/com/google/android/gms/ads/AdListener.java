// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad ever fills.
package com.google.android.gms.ads;

/**
 * Banner events. Callers override the ones they care about and call super, so every method has an
 * empty body. The stand-in only ever calls {@link #onAdFailedToLoad(int)}.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    /** @param errorCode an AdRequest.ERROR_CODE_* value */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
