package org.obvivex.systext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

/**
 * Puts stickers (texts and pictures) on a sticker layer and follows the one last touched there.
 * It draws nothing itself.
 */
public class TextStickerView extends View implements StickerCanvasView.StickerCallBack {

    protected StickerCanvasView stickerCanvas;
    protected StickerCanvasView.Sticker currentSticker;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView canvas) {
        stickerCanvas = canvas;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvas;
    }

    @Override
    public void onStickerTouched(StickerCanvasView.Sticker sticker) {
        currentSticker = sticker;
    }

    /** Takes the current sticker off the layer. */
    public void releaseStickers() {
        if (stickerCanvas != null && currentSticker != null) {
            stickerCanvas.removeSticker(currentSticker);
        }
    }

    public int getStickerCount() {
        return stickerCanvas == null ? 0 : stickerCanvas.getStickersCount();
    }
}
