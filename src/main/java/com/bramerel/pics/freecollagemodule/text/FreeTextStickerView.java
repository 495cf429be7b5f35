package com.bramerel.pics.freecollagemodule.text;

import android.content.Context;
import android.util.AttributeSet;

import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/** The scrapbook's text layer: texts become stickers on the canvas's sticker layer. */
public class FreeTextStickerView extends ShowTextStickerView {

    public FreeTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The sticker layer the texts go on. */
    public void setSurfaceView(StickerCanvasView view) {
        setStickerCanvasView(view);
    }
}
