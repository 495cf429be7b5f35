/*
 * load hands the activity, container and placement name to the helper, and skips the call when no
 * container was given. One helper is created with each loader and reused on every load call.
 */
package com.miribex.stylephotocollage.levelpart.banner;

import android.app.Activity;
import android.view.ViewGroup;

import common.AdBannerHelper;

/** An editor's banner for a placement: the shared banner helper over the ad stand-in. */
public class BannerAdLoader {

    private final String placement;
    private final Activity activity;
    private final ViewGroup container;
    private final AdBannerHelper helper = new AdBannerHelper();

    public BannerAdLoader(String placement, Activity activity, ViewGroup container) {
        this.placement = placement;
        this.activity = activity;
        this.container = container;
    }

    public void load() {
        if (container != null) {
            helper.load(activity, container, placement);
        }
    }
}
