package ad;

import android.app.Activity;

import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.levelpart.int_ad.InterstitialAdLoader;

/** Leaving an editor: a loaded interstitial shows first and the editor finishes once it closes. */
public class ExitAdHelper {

    public static void show(final Activity activity) {
        InterstitialAdLoader loader = StylePhotoCollageApplication.interstitialAdLoader;
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        if (loader == null || !loader.show(activity, finish)) {
            finish.run();
        }
    }
}
