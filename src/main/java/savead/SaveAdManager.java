package savead;

import android.app.Activity;

import com.miribex.stylephotocollage.levelpart.int_ad.InterstitialAdLoader;

/**
 * The ad shown while a picture is saved. show() tells the listener when the ad is closed; with no
 * ad loaded it does so at once, so the save goes on to sharing.
 */
public class SaveAdManager {

    public interface AdListener {
        void onAdClosed(boolean shown);

        void cancel();
    }

    private final Activity activity;
    private final InterstitialAdLoader loader;

    public SaveAdManager(Activity activity) {
        this.activity = activity;
        this.loader = new InterstitialAdLoader("save_intad", activity);
    }

    public void load() {
        loader.load();
    }

    public void show(final AdListener listener) {
        boolean shown = loader.show(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(true);
            }
        });
        if (!shown) {
            listener.onAdClosed(false);
        }
    }
}
