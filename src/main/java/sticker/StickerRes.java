package sticker;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.sysresource.resource.WBImageRes;

/** A sticker: an image file (asset or downloaded) that is read when it is put on a picture. */
public class StickerRes extends WBImageRes {

    /** Reads the image and tells the listener: a(bitmap), or b() when it cannot be read. */
    public void loadImage(Context context, d_2 listener) {
        if (getContext() == null) {
            init(context);
        }
        Bitmap bitmap = F();
        if (bitmap == null) {
            listener.b();
        } else {
            listener.a(bitmap);
        }
    }

    /** loadImage for a listener of the square editor's names. */
    public void loadImage(Context context, final OnImageLoadListener listener) {
        loadImage(context, new d_2() {
            @Override
            public void a(Bitmap bitmap) {
                listener.onImageLoaded(bitmap);
            }

            @Override
            public void b() {
                listener.onImageLoadFailed();
            }
        });
    }

    /** loadImage under the short name other editors call. */
    public void A(Context context, d_2 listener) {
        loadImage(context, listener);
    }
}
