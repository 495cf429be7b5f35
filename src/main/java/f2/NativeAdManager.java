package f2;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * A native ad slot for a tool's waiting screen, over the ad stand-in's view, which never fills:
 * the slot stays empty.
 */
public class NativeAdManager {
    private final String adUnitId;

    public NativeAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad into the container; with no fill the container is left empty. */
    public void showAd(Context context, final ViewGroup container) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.removeAllViews();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
