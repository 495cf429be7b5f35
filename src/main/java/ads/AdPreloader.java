package ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/** Loads the next full-screen ad early. With the ads stand-in none fills: the listener hears a failure. */
public class AdPreloader {

    private static AdPreloader instance;
    private final String adId;

    private AdPreloader(String adId) {
        this.adId = adId;
    }

    public static synchronized AdPreloader getInstance(Context context, String adId) {
        if (instance == null) {
            instance = new AdPreloader(adId);
        }
        return instance;
    }

    public void preload(Context context, AdListener listener) {
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }
}
