package sticker;

import android.graphics.Bitmap;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

/** A picture sticker for a layer viewWidth wide; key names it in StickerUsage. */
public class BitmapSticker extends StickerCanvasView.Sticker {

    public String key;
    private final int viewWidth;

    public BitmapSticker(int viewWidth) {
        super(null, null);
        this.viewWidth = viewWidth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The picture's width, or the layer's while it has none. */
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : viewWidth;
    }
}
