package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import crop.BitmapCropper;

/**
 * Decodes photos as crop.BitmapCropper does (no larger than a size on the longer side), one after
 * another, calling back on the main thread.
 */
public class BitmapLoader {

    /** What the editors hear: the start, then one photo, the list, or a failure. */
    public interface Callback {
        void onStart();

        default void onSuccess(Bitmap bitmap) {
        }

        default void onLoaded(List<Bitmap> bitmaps) {
        }

        default void onFail() {
            onFailed();
        }

        default void onFailed() {
        }
    }

    /** The scrapbook's name for the list form: onStart, onLoaded(list), onFailed. */
    public interface LoadListener extends Callback {
    }

    /** One photo; a null decode is a failure. */
    public static void load(Context context, Uri uri, int size, final Callback callback) {
        callback.onStart();
        BitmapCropper.crop(context, uri, size, bitmap -> {
            if (bitmap == null) {
                callback.onFail();
            } else {
                callback.onSuccess(bitmap);
            }
        });
    }

    /** The photos that could be read, in order; none readable is a failure. */
    public static void load(Context context, List<Uri> uris, int size, final Callback callback) {
        callback.onStart();
        next(context.getApplicationContext(), new ArrayList<>(uris), 0, size, new ArrayList<>(), callback);
    }

    private static void next(final Context context, final List<Uri> uris, final int index, final int size,
                             final List<Bitmap> done, final Callback callback) {
        if (index >= uris.size()) {
            if (done.isEmpty()) {
                callback.onFail();
            } else {
                callback.onLoaded(done);
            }
            return;
        }
        BitmapCropper.crop(context, uris.get(index), size, bitmap -> {
            if (bitmap != null) {
                done.add(bitmap);
            }
            next(context, uris, index + 1, size, done, callback);
        });
    }
}
