package rewardad;

/** The rewarded ad (g2.RewardAdManager) under the name and getter the AI box calls. */
public class RewardAdManager extends g2.RewardAdManager {

    public RewardAdManager(String adUnitId) {
        super(adUnitId);
    }

    public static RewardAdManager getInstance(String adUnitId) {
        return new RewardAdManager(adUnitId);
    }
}
