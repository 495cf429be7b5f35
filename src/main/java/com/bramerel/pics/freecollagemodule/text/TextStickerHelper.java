/*
 * Shows a full-size text input over the given parent. The input is created and added only on the
 * first show and reused after that. Before each opening, the input's text layer is pointed at the
 * text view's sticker canvas, so a confirmed text lands there.
 */
package com.bramerel.pics.freecollagemodule.text;

import android.widget.FrameLayout;

import org.obvivex.instatextview.textview.InstaTextView;

import font.FontCache;

/** Opens the text input over the canvas; its OK puts the text on the text layer's canvas. */
public class TextStickerHelper {
    private final FrameLayout parent;
    private final FreeTextStickerView textView;
    private final String sourceName;
    private InstaTextView input;

    public TextStickerHelper(FrameLayout parent, FreeTextStickerView textView, String sourceName) {
        this.parent = parent;
        this.textView = textView;
        this.sourceName = sourceName;
    }

    public void show() {
        if (input == null) {
            // Fonts and app name are set on the class before the input is built, on the first show
            // only.
            InstaTextView.setTfList(FontCache.getTypefaces());
            InstaTextView.setAppName(sourceName);
            input = new InstaTextView(parent.getContext());
            parent.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        input.getShowTextView().setStickerCanvasView(textView.getStickerCanvasView());
        input.openEditor("");
    }
}
