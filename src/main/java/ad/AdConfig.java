package ad;

import common.AdIds;

/** Ad unit ids of the square editor. */
public class AdConfig {

    public static String getBannerUnitId() {
        return AdIds.getBannerId();
    }
}
