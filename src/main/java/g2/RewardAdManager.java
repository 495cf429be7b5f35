package g2;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * A rewarded ad for a tool that is unlocked by watching one. It loads through the ad stand-in,
 * where no ad ever fills: its listener hears showFail, and no reward is ever earned.
 */
public class RewardAdManager {

    public interface RewardAdListener {
        void onAdColse();

        void onAdTimeOut();

        void reloadAd();

        void showFail(int code);

        void showSucc();

        void onAdEarn();
    }

    private final String adUnitId;
    private RewardAdListener listener;
    private RewardedAd ad;
    private boolean canceled;

    public RewardAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Starts loading an ad; the listener (may be null) hears what follows. */
    public void loadAd(Activity activity, RewardAdListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        canceled = false;
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                ad = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                ad = null;
                if (RewardAdManager.this.listener != null && !canceled) {
                    RewardAdManager.this.listener.showFail(error.getCode());
                }
            }
        });
    }

    /** A cancelled request shows nothing when its ad arrives. */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
