package ad;

import common.AdBannerHelper;

/** The square editor's banner: the shared banner helper (load, pause, resume). */
public class BannerAdLoader extends AdBannerHelper {
}
