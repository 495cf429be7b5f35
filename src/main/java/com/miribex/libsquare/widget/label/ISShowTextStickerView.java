/*
 * Text sticker view that also places bitmap stickers on its stickerCanvas and records their keys
 * in StickerUsage. showBitmapSticker registers a non-empty key and adds the sticker scaled and
 * offset. releaseStickers unregisters the current bitmap sticker's key, lets the superclass
 * release, then recycles that sticker's bitmap.
 */
package com.miribex.libsquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import usage.StickerUsage;

import org.obvivex.systext.TextStickerView;

import sticker.BitmapSticker;

public class ISShowTextStickerView extends TextStickerView {
    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void releaseStickers() {
        // The key is dropped from StickerUsage before the superclass release; currentSticker is
        // read again afterwards to find the bitmap to recycle.
        if (currentSticker != null && currentSticker instanceof BitmapSticker) {
            StickerUsage.remove(((BitmapSticker) currentSticker).key);
        }
        super.releaseStickers();
        if (currentSticker != null && currentSticker instanceof BitmapSticker) {
            Bitmap bmp = currentSticker.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        System.gc();
    }

    @Override
    public int getStickerCount() {
        // Reports 0 while stickerCanvas is null instead of failing.
        if (stickerCanvas != null)
            return stickerCanvas.getStickersCount();
        return 0;
    }

    public void showBitmapSticker(Bitmap resBitmap, String key) {

        BitmapSticker sticker = new BitmapSticker(this.getWidth());
        sticker.key = key;
        if (!TextUtils.isEmpty(key)) {
            StickerUsage.add(key);
        }
        sticker.setBitmap(resBitmap);
        // Scales the sticker to a third of this view's width and places it a sixth of the canvas
        // size in. A 900-pixel-wide view and a 600-pixel sticker give scale 300/600 = 0.5, and a
        // 900×1200 canvas gives an offset of (150, 200).
        float scaleFactor = (float) ISShowTextStickerView.this.getWidth() / 3.0f;
        float sX = scaleFactor / (sticker.getWidth());
        Matrix moveM = new Matrix();
        Matrix point = new Matrix();
        Matrix scaleM = new Matrix();
        scaleM.postScale(sX, sX);
        point.postTranslate(stickerCanvas.getWidth() / 6.0f, stickerCanvas.getHeight() / 6.0f);
        stickerCanvas.addSticker(sticker, moveM, point, scaleM);
        if (stickerCanvas.getVisibility() != View.VISIBLE)
            stickerCanvas.setVisibility(View.VISIBLE);
        stickerCanvas.invalidate();
        stickerCanvas.refresh();
    }
}
