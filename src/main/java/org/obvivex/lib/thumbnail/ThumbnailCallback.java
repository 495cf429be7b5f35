package org.obvivex.lib.thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    /** Runs on the main thread with the thumbnail of the photo at path. */
    void onThumbnailLoaded(Bitmap bmp, String path);
}
