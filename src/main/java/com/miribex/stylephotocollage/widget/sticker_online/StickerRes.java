/*
 * Bridges the inherited sticker loadImage, which reports through a BitmapLoadListener, to a
 * WBImageRes listener. loadImageBitmap hands off to loadImageAsync, which wraps the caller's
 * listener so that each outcome passes straight through.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.resource.WBImageRes;

/** A sticker of the online catalogue (StickerManager makes these), read for the collage editor. */
public class StickerRes extends sticker.StickerRes {

    public void loadImageBitmap(Context context, WBImageRes.OnImageLoadListener listener) {
        loadImageAsync(context, listener);
    }

    public void loadImageAsync(Context context, final WBImageRes.ImageLoadListener listener) {
        // Calls back on whatever thread loadImage reports on; nothing here changes threads.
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
