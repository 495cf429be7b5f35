package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

/** Puts texts on a sticker layer: each text is drawn into a bitmap that becomes a sticker. */
public class ShowTextStickerView extends View {

    private StickerCanvasView stickerCanvasView;
    private int textColor = 0xffffffff;
    private Typeface typeface = Typeface.DEFAULT_BOLD;

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        stickerCanvasView = view;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /** Shows or hides the layer's texts (the stickers' surface) while the label list is up. */
    public void setSurfaceVisibility(int visibility) {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(visibility);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Adds the text as a sticker; an empty text or no layer adds nothing. */
    public StickerCanvasView.Sticker addText(String text) {
        if (stickerCanvasView == null || text == null || text.trim().isEmpty()) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64f);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setShadowLayer(3f, 1f, 1f, 0xff000000);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 16, bounds.height() + 16, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 8 - bounds.left, 8 - bounds.top, paint);
        return stickerCanvasView.addSticker(bitmap, text);
    }
}
