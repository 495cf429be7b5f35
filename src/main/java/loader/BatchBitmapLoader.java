/*
 * Passes each of BitmapLoader's list callbacks one to one to this Callback. The caller hears
 * onStart, then either onLoaded with the readable photos in order, or onFail when none could be
 * read.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/** Loads a list of photos as BitmapLoader does, under the name the collage editor calls. */
public class BatchBitmapLoader {

    public interface Callback {
        void onStart();

        void onLoaded(List<Bitmap> bitmaps);

        void onFail();
    }

    public static void load(Context context, List<Uri> uris, int size, final Callback callback) {
        BitmapLoader.load(context, uris, size, new BitmapLoader.Callback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onLoaded(List<Bitmap> bitmaps) {
                callback.onLoaded(bitmaps);
            }

            // Overriding onFail here means BitmapLoader.Callback's default redirect to onFailed is
            // not used.
            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }
}
