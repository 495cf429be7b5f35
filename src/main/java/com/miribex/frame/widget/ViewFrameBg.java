/*
 * Builds the whole strip once in the constructor, in a fixed order: the "none" label, one swatch
 * per COLORS entry, one per GRADIENTS pair, then one tile per texture that ImageManager lists.
 * Every item goes through add(), which sizes it, tags it and wires its click to a Runnable that
 * fires only while a listener is set. Texture icons are kept in icons so that dispose() can
 * recycle them after the tiles are removed.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lib.resource.WBRes;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.manager.resource.background.mg.ImageManager;
import com.miribex.stylephotocollage.widget.OnKeyDownViewAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The background strip: none, plain colours, gradients and textures. Items are tagged "none",
 * "color<i>", "gradient<i>" and by texture name.
 */
public class ViewFrameBg extends FrameLayout implements OnKeyDownViewAction {

    public interface OnFrameBgSeletorListener {
        void onNoneClicked();

        void onGradientColorChange(Drawable drawable);

        void onFrameSelectorChange(WBRes res);

        void onColorChange(int color);

        void onImageBgChange(WBRes res);
    }

    /**
     * Seven solid colours, and each item's tag carries its array index, so the first is color0 and
     * the seventh is color6.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFFEC407A};
    /**
     * Three two-stop gradients, tagged gradient0 to gradient2 by index.
     */
    private static final int[][] GRADIENTS = {{0xFFFFD3A5, 0xFFFD6585}, {0xFF84FAB0, 0xFF8FD3F4}, {0xFFA18CD1, 0xFFFBC2EB}};

    private final LinearLayout items;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnFrameBgSeletorListener listener;

    public ViewFrameBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_frame_bg, this, true);
        items = findViewById(R.id.bg_item_list);

        TextView none = new TextView(context);
        none.setText(R.string.frame_none);
        none.setTextColor(getResources().getColor(R.color.bar_text));
        none.setGravity(Gravity.CENTER);
        // The lambda reads the listener field at click time, so a listener set after construction
        // still receives the click.
        add(none, "none", () -> listener.onNoneClicked());

        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            add(swatch, "color" + i, () -> listener.onColorChange(color));
        }
        for (int i = 0; i < GRADIENTS.length; i++) {
            final int[] colors = GRADIENTS[i];
            View swatch = new View(context);
            // The swatch and each click get separate GradientDrawable objects, so nothing the
            // listener does to its drawable alters the swatch, and every click hands over a new
            // one.
            swatch.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
            add(swatch, "gradient" + i,
                    () -> listener.onGradientColorChange(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)));
        }
        ImageManager textures = new ImageManager(context, -1);
        for (int i = 0; i < textures.getCount(); i++) {
            final WBRes res = textures.getRes(i);
            ImageView tile = new ImageView(context);
            tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap icon = res.getIconBitmap(context);
            // A texture without an icon still gets a blank tile that is tagged and clickable.
            if (icon != null) {
                icons.add(icon);
                tile.setImageBitmap(icon);
            }
            add(tile, res.getName(), () -> listener.onImageBgChange(res));
        }
    }

    private void add(View item, String tag, final Runnable action) {
        int size = getResources().getDimensionPixelSize(R.dimen.frame_bg_item);
        item.setTag(tag);
        item.setOnClickListener(v -> {
            if (listener != null) {
                action.run();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        // Items are square at the frame_bg_item size with a gap of one eighth of that size, so 64
        // px items sit 8 px apart.
        lp.leftMargin = size / 8;
        items.addView(item, lp);
    }

    public void setOnFrameBgSeletorListener(OnFrameBgSeletorListener listener) {
        this.listener = listener;
    }

    /** The strip keeps no state of its own, so Back goes to the screen. */
    @Override
    public boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void dispose() {
        // Clearing the listener first drops any late click, and the views go before the bitmaps
        // are recycled, so no tile is left showing a recycled icon.
        listener = null;
        items.removeAllViews();
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
