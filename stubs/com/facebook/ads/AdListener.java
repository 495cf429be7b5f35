// Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad ever fills.
package com.facebook.ads;

/** Banner events. The stand-in only ever calls {@link #onError}. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
