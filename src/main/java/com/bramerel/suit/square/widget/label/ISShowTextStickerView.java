package com.bramerel.suit.square.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;

import textsticker.BitmapSticker;
import textsticker.FontManager;

import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.systext.TextStickerView;

/**
 * Text sticker view that also holds bitmap stickers and the fonts they use.
 */
public class ISShowTextStickerView extends TextStickerView {
    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws go through b.invalidate() instead.
     */
    @Override
    public void invalidate() {
        // Intentionally a no-op
    }

    /**
     * If c holds a BitmapSticker, its font is removed before super.e() runs. Its bitmap is
     * recycled afterwards unless already recycled.
     */
    @Override
    public void e() {
        if (c instanceof BitmapSticker) {
            FontManager.removeFont(((BitmapSticker) c).fontName);
        }
        super.e();
        if (c != null) {
            if (c instanceof BitmapSticker) {
                Bitmap bitmap = c.getBitmap();
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        System.gc();
    }

    @Override
    public int getStickerCount() {
        // Returns 0 when b is null.
        StickerCanvasView canvasView = b;
        if (canvasView != null) {
            return canvasView.getStickersCount();
        }
        return 0;
    }

    public void addBitmapSticker(Bitmap bitmap, String fontName) {
        BitmapSticker sticker = new BitmapSticker(getWidth());
        sticker.fontName = fontName;
        // A font is loaded only for a non-empty name.
        if (!TextUtils.isEmpty(fontName)) FontManager.loadFont(fontName);
        sticker.setBitmap(bitmap);

        // Scales the sticker so its height is half the view width. A width of 1080 and a sticker
        // height of 270 give a scale of 2.
        float halfWidth = getWidth() / 2f;
        float scale = halfWidth / sticker.getHeight();
        Matrix baseMatrix = new Matrix(), identityMatrix = new Matrix(), scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        this.b.c(sticker, baseMatrix, identityMatrix, scaleMatrix);
        if (this.b.getVisibility() != VISIBLE) {
            this.b.setVisibility(VISIBLE);
        }
        this.b.invalidate();
        this.b.j();

    }

}
