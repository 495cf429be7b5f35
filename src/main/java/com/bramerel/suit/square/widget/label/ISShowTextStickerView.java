/*
 * Text-sticker view that also places bitmap stickers on its stickerCanvas, counting each sticker's
 * non-empty key in StickerUsage. The key is removed again when stickers are released, and the
 * current sticker's bitmap is recycled. Repaints and counts are delegated to stickerCanvas rather
 * than to this view.
 */
package com.bramerel.suit.square.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;

import sticker.BitmapSticker;
import usage.StickerUsage;

import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.systext.TextStickerView;

public class ISShowTextStickerView extends TextStickerView {
    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws go through stickerCanvas.invalidate() instead.
     */
    @Override
    public void invalidate() {
        // Intentionally a no-op
    }

    /**
     * If currentSticker is a BitmapSticker, its key is removed before super.releaseStickers() runs. Its bitmap is
     * recycled afterwards unless already recycled.
     */
    @Override
    public void releaseStickers() {
        if (currentSticker instanceof BitmapSticker) {
            StickerUsage.remove(((BitmapSticker) currentSticker).key);
        }
        super.releaseStickers();
        if (currentSticker != null) {
            if (currentSticker instanceof BitmapSticker) {
                Bitmap bitmap = currentSticker.getBitmap();
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        // Only asks the runtime for a collection after bitmaps have been released; the JVM may
        // ignore the request.
        System.gc();
    }

    @Override
    public int getStickerCount() {
        // Returns 0 when stickerCanvas is null.
        StickerCanvasView canvasView = stickerCanvas;
        if (canvasView != null) {
            return canvasView.getStickersCount();
        }
        return 0;
    }

    public void addBitmapSticker(Bitmap bitmap, String fontName) {
        BitmapSticker sticker = new BitmapSticker(getWidth());
        sticker.key = fontName;
        // A key is counted only for a non-empty name.
        if (!TextUtils.isEmpty(fontName)) StickerUsage.add(fontName);
        sticker.setBitmap(bitmap);

        // Scales the sticker so its height equals half the view width. For a 1080-wide view and a
        // 270-high sticker, 540 / 270 gives a scale of 2. Before layout getWidth() is 0, so the
        // scale is 0.
        float halfWidth = getWidth() / 2f;
        float scale = halfWidth / sticker.getHeight();
        Matrix baseMatrix = new Matrix(), identityMatrix = new Matrix(), scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        this.stickerCanvas.addSticker(sticker, baseMatrix, identityMatrix, scaleMatrix);
        // Makes sure a hidden canvas is shown so the new sticker can be seen.
        if (this.stickerCanvas.getVisibility() != VISIBLE) {
            this.stickerCanvas.setVisibility(VISIBLE);
        }
        this.stickerCanvas.invalidate();
        this.stickerCanvas.refresh();

    }

}
