package bg;

import android.graphics.Bitmap;

import org.obvivex.sysresource.resource.WBImageRes;

/** An image background: a texture of the assets (ASSERT) or a downloaded file (ONLINE). */
public class ImageBgRes extends WBImageRes {

    /** The image's file, for a downloaded one. */
    public String getLocalPath() {
        return getImageFileName();
    }

    /** The image, read anew. */
    public Bitmap getBitmap() {
        return getLocalImageBitmap();
    }
}
