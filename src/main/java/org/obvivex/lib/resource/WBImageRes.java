package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/** This family's name for an image resource; one link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBImageRes extends com.miribex.lib.resource.WBImageRes {

    /** Hears whether the image could be read (the middle-generation editor's name). */
    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    /** The scrapbook editor's name for the same listener. */
    public interface OnImageLoadListener extends ImageLoadListener {
    }
}
