package org.obvivex.systext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miribex.stylephotocollage.R;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

/**
 * The text tool: openEditor shows an EditText and OK in the root; OK puts the text on the sticker
 * layer as a sticker. getResultBitmap draws the sticker layer into a new bitmap.
 */
public class TextManager {

    public interface EditorListener {
        void onEditorShow();

        void onEditorHide();
    }

    private final FrameLayout root;
    private final TextStickerView textStickerView;
    private EditorListener editorListener;
    private View editor;

    public TextManager(FrameLayout root, TextStickerView textStickerView, String appName) {
        this.root = root;
        this.textStickerView = textStickerView;
    }

    public void setEditorListener(EditorListener listener) {
        editorListener = listener;
    }

    public TextStickerView getTextStickerView() {
        return textStickerView;
    }

    /** Back on screen: the sticker layer is drawn again. */
    public void resume() {
        StickerCanvasView canvas = textStickerView.getStickerCanvasView();
        if (canvas != null) {
            canvas.refresh();
        }
    }

    public void openEditor() {
        if (editor == null) {
            editor = LayoutInflater.from(root.getContext()).inflate(R.layout.square_text_editor, root, false);
            editor.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addText(((EditText) editor.findViewById(R.id.text_edit)).getText().toString());
                    closeEditor();
                }
            });
        }
        ((EditText) editor.findViewById(R.id.text_edit)).setText("");
        if (editor.getParent() == null) {
            root.addView(editor);
        }
        if (editorListener != null) {
            editorListener.onEditorShow();
        }
    }

    private void closeEditor() {
        root.removeView(editor);
        if (editorListener != null) {
            editorListener.onEditorHide();
        }
    }

    /** The text, white with a dark shadow, as a sticker in the middle of the layer a third of it wide. */
    private void addText(String text) {
        StickerCanvasView canvas = textStickerView.getStickerCanvasView();
        if (canvas == null || text.trim().isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64f);
        paint.setColor(0xFFFFFFFF);
        paint.setShadowLayer(3f, 1f, 1f, 0xFF000000);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 16, bounds.height() + 16, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 8 - bounds.left, 8 - bounds.top, paint);
        float s = canvas.getWidth() / 3f / bitmap.getWidth();
        Matrix scale = new Matrix();
        scale.setScale(s, s);
        Matrix point = new Matrix();
        point.setTranslate((canvas.getWidth() - bitmap.getWidth() * s) / 2f, (canvas.getHeight() - bitmap.getHeight() * s) / 2f);
        canvas.addSticker(new StickerCanvasView.Sticker(bitmap, text), new Matrix(), point, scale);
    }

    /** The sticker layer at its size in a new bitmap (the caller recycles it); null with no sticker. */
    public Bitmap getResultBitmap() {
        StickerCanvasView canvas = textStickerView.getStickerCanvasView();
        if (canvas == null || canvas.getStickersCount() == 0 || canvas.getWidth() == 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.drawStickers(new Canvas(out), 1f);
        return out;
    }
}
