package nativead;

import android.content.Context;

/** The native ad slot (f2.NativeAdManager) under the name and getter the AI box calls. */
public class NativeAdManager extends f2.NativeAdManager {

    public NativeAdManager(String adUnitId) {
        super(adUnitId);
    }

    public static NativeAdManager getInstance(Context context, String adUnitId) {
        return new NativeAdManager(adUnitId);
    }
}
