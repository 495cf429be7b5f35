/*
 * Shows one list whose content switches between the two group words, the colour swatches, and
 * thumbnails of the textures in the bg_texture assets folder. subListOpen records whether colours
 * or textures are showing, which the back key uses to return to the groups. Item taps pass a
 * background res and its index to the listener, and the hue slider reports on its own. Texture
 * thumbnails are held here and recycled when the textures are rebuilt or the bar is disposed.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libsquare.R;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import colorbg.ColorBgRes;
import core.BackKeyHandler;
import imagebg.ImageBgRes;

/**
 * The background bar: Colors and Textures open their lists (colours; the tiled pictures of
 * assets/bg_texture); the slider shifts the hue (-180..180 degrees). The back key closes an open
 * list first.
 */
public class SquareBgBarNewView extends FrameLayout implements BackKeyHandler {

    public interface BgItemClickListener {
        void onHueSelected(float degrees);

        void onBgItemClick(WBRes res, int position);
    }

    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFF48FB1, 0xFF8D6E63};
    private static final String TEXTURES = "bg_texture";

    private BgItemClickListener listener;
    private final LinearLayout list;
    /**
     * Thumbnails for the texture list on show; recycled before that list is rebuilt and in
     * dispose.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private boolean subListOpen = false;
    private final int side;

    public SquareBgBarNewView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_list_bar, this, true);
        list = findViewById(R.id.square_list);
        side = (int) (64 * getResources().getDisplayMetrics().density);
        GradientBarView.bindHueBar((SeekBar) findViewById(R.id.square_hue_bar), new GradientBarView.HueListener() {
            @Override
            public void onHue(int hue) {
                if (listener != null) {
                    listener.onHueSelected(hue);
                }
            }
        });
        // The bar opens on the group words.
        showGroups();
    }

    private void showGroups() {
        subListOpen = false;
        // Each switch clears the list first, so groups, colours and textures never show together.
        list.removeAllViews();
        addWord(R.string.square_colors).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColors();
            }
        });
        addWord(R.string.square_textures).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextures();
            }
        });
    }

    private TextView addWord(int text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(getResources().getColor(R.color.bar_text));
        cell.setText(text);
        // Word cells are half again as wide as item cells so the words fit.
        list.addView(cell, new LinearLayout.LayoutParams(side * 3 / 2, ViewGroup.LayoutParams.MATCH_PARENT));
        return cell;
    }

    /**
     * position is the index within the list on show, so colour 0 and texture 0 both report 0; the
     * res type tells them apart.
     */
    private void addCell(View cell, final WBRes res, final int position) {
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBgItemClick(res, position);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(4, 4, 4, 4);
        list.addView(cell, lp);
    }

    private void showColors() {
        subListOpen = true;
        list.removeAllViews();
        for (int i = 0; i < COLORS.length; i++) {
            ColorBgRes res = new ColorBgRes();
            res.setName("color_" + i);
            res.setColor(COLORS[i]);
            View cell = new View(getContext());
            cell.setBackgroundColor(COLORS[i]);
            addCell(cell, res, i);
        }
    }

    private void showTextures() {
        subListOpen = true;
        list.removeAllViews();
        // Old thumbnails are recycled only after their cells were removed above, so no cell on
        // screen holds a recycled bitmap.
        for (Bitmap old : icons) {
            old.recycle();
        }
        icons.clear();
        String[] files;
        try {
            files = getContext().getAssets().list(TEXTURES);
        } catch (IOException e) {
            // A failed asset listing shows an empty texture list instead of failing.
            files = new String[0];
        }
        for (int i = 0; i < files.length; i++) {
            ImageBgRes res = new ImageBgRes();
            res.setContext(getContext());
            res.setName(files[i]);
            // The image is read from assets at TEXTURES/name, and TITLE makes it tile.
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(TEXTURES + "/" + files[i]);
            res.setFitType(WBImageRes.FitType.TITLE);
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap icon = res.getLocalImageBitmap();
            // A texture whose thumbnail cannot be loaded still gets a blank cell that can be
            // tapped.
            if (icon != null) {
                icons.add(icon);
                cell.setImageBitmap(icon);
            }
            addCell(cell, res, i);
        }
    }

    public void setOnNewBgItemClickListener(BgItemClickListener listener) {
        this.listener = listener;
    }

    /** Back closes an open list and is used; otherwise it is left to the editor. */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back with the groups showing, or any other key, returns false and is left to the editor.
        if (keyCode == KeyEvent.KEYCODE_BACK && subListOpen) {
            showGroups();
            return true;
        }
        return false;
    }

    public void dispose() {
        listener = null;
        list.removeAllViews();
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
