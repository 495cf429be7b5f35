/*
 * Builds a bottom bar of seven equal-width cells: Edit, five sample "Aa" cells that each show a
 * text colour on a band colour, and OK. Each cell forwards its tap to the listener as onEditText,
 * as onColorChanged with its pair, or as onClose. Taps made before a listener is set do nothing.
 * release drops the listener and hides the keyboard of the given text field.
 */
package com.bramerel.suit.square.widget.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtil;

/**
 * The snap caption's bar: colour pairs (text on band), Edit to type the caption, OK to close. It sits
 * at the bottom, above the keyboard while one is shown.
 */
public class BarrageBarView extends LinearLayout {

    public interface OnSnapBarListener {
        void onClose();

        void onColorChanged(int fontColor, int bgColor);

        void onEditText();
    }

    /**
     * Each pair is {text colour, band colour}. The band colours carry alpha; for example, the 0x88
     * prefix makes the band about half opaque.
     */
    private static final int[][] COLORS = {{Color.WHITE, 0x88000000}, {Color.BLACK, 0xccffffff},
            {Color.YELLOW, 0x88000000}, {Color.WHITE, 0xcce53935}, {Color.WHITE, 0xcc1e88e5}};
    private final ListenerKeyBackEditText editText;
    private final InputMethodManager inputMethodManager;
    private OnSnapBarListener listener;

    public BarrageBarView(Context context, ListenerKeyBackEditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xff262626);
        int size = DensityUtil.dip2px(context, 48);
        add(context, "Edit", Color.WHITE, 0xff424242, size, () -> {
            if (listener != null) {
                listener.onEditText();
            }
        });
        // Each lambda captures its own pair c, so every "Aa" cell reports the colours it is drawn
        // in.
        for (final int[] c : COLORS) {
            add(context, "Aa", c[0], c[1], size, () -> {
                if (listener != null) {
                    listener.onColorChanged(c[0], c[1]);
                }
            });
        }
        add(context, "OK", Color.WHITE, 0xff3949ab, size, () -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        // Gravity.BOTTOM in FrameLayout params pins the bar to its parent's bottom edge; these
        // params only take effect when the parent is a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
    }

    private void add(Context context, String text, int fg, int bg, int size, final Runnable click) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTag(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(fg);
        item.setBackgroundColor(bg);
        item.setOnClickListener(v -> click.run());
        // Width 0 with weight 1 splits the bar's width evenly among all cells.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
        lp.setMargins(2, 0, 2, 0);
        addView(item, lp);
    }

    public void setOnSnapBarListener(OnSnapBarListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The keyboard resized the screen: the bar lays itself out again at the new bottom. */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // The sizes are not used; a fresh layout pass is enough for the bar to settle at the new
        // bottom.
        requestLayout();
    }

    public void release() {
        listener = null;
        // Hiding the keyboard needs the field's window token. With no manager or no field, only
        // the listener is cleared.
        if (inputMethodManager != null && editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
