package ad;

import android.app.Activity;

import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.levelpart.int_ad.InterstitialAdLoader;

/**
 * The app's shared interstitial (made by the home screen) for the editors: load() keeps one
 * loading, show() puts a loaded one over the editor. With no ad loaded nothing shows.
 */
public class InterstitialAdHelper {

    public static void load(Activity activity) {
        if (StylePhotoCollageApplication.interstitialAdLoader == null) {
            StylePhotoCollageApplication.interstitialAdLoader = new InterstitialAdLoader("base_intad", activity);
        }
        StylePhotoCollageApplication.interstitialAdLoader.load();
    }

    public static void show(Activity activity, String placement) {
        InterstitialAdLoader loader = StylePhotoCollageApplication.interstitialAdLoader;
        if (loader != null) {
            loader.show(activity, null);
        }
    }
}
