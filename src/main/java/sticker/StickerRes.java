package sticker;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.sysresource.resource.WBImageRes;

/** A sticker: an image file (asset or downloaded) that is read when it is put on a picture. */
public class StickerRes extends WBImageRes {

    /** Reads the image and tells the listener: onBitmapLoaded(bitmap), or onBitmapLoadFailed() when it cannot be read. */
    public void loadImage(Context context, BitmapLoadListener listener) {
        if (getContext() == null) {
            init(context);
        }
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            listener.onBitmapLoadFailed();
        } else {
            listener.onBitmapLoaded(bitmap);
        }
    }

    /** loadImage for a listener of the square editor's names. */
    public void loadImage(Context context, final OnImageLoadListener listener) {
        loadImage(context, new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                listener.onImageLoaded(bitmap);
            }

            @Override
            public void onBitmapLoadFailed() {
                listener.onImageLoadFailed();
            }
        });
    }
}
