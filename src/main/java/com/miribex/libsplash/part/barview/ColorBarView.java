/*
 * Inflates a color toolbar holding a color gallery, a tap area and hue and straw buttons, and
 * forwards their events to one PaintColorChangeListener. Gallery color changes and taps on the tap
 * area both report a color through onColorSelected, while the hue and straw areas report bare
 * clicks. The isChangeProAlpha flag, set at the end of init, makes the first of these color
 * reports be dropped. Callers move the gallery's pointer either by color or by index.
 */
package com.miribex.libsplash.part.barview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libsplash.R;
import com.miribex.libsplash.colorgallery.ColorGalleryView;

import colors.MediaLoader;

public class ColorBarView extends RelativeLayout {

    private ColorGalleryView gallery;
    /**
     * One-shot flag: when true, the next gallery change or tap-area click, whichever comes first,
     * clears it and returns without notifying the listener.
     */
    private boolean isChangeProAlpha = false;
    private PaintColorChangeListener listener;
    private Context context;
    /**
     * Three slots start at -1 and are overwritten only by setLocalColor.
     */
    private int[] localColors = new int[]{-1, -1, -1};


    public interface PaintColorChangeListener {

        void onColorSelected(int color);

        void onHueClicked();

        void onStrawClicked();

    }

    public ColorBarView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.splash_view_toolbar_color, this, true);
        gallery = (ColorGalleryView) findViewById(R.id.color_gallery_view);
        gallery.setFocusable(true);
        gallery.setGalleryItemSize(36, 60, 6, true);
        gallery.setListener(new ColorGalleryView.ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                if (null != listener) {
                    if (isChangeProAlpha) {
                        isChangeProAlpha = false;
                        return;
                    }
                    listener.onColorSelected(color);
                }
            }
        });
        findViewById(R.id.clickview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    if (isChangeProAlpha) {
                        isChangeProAlpha = false;
                        return;
                    }
                    // Reports the gallery's current color rather than anything from the click, so
                    // a tap re-sends the color the pointer is already on.
                    listener.onColorSelected(gallery.getCurrentColor());
                }

            }
        });
        // The first color callback after setup is swallowed
        isChangeProAlpha = true;
        View ly1 = findViewById(R.id.ly_hue);
        View ly2 = findViewById(R.id.ly_straw);
        ly1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onHueClicked();
                }
            }
        });
        ly2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onStrawClicked();
                }
            }
        });
    }

    /**
     * Copies the first three entries only; an array shorter than three throws
     * ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public void setLocalColor(int[] localColor) {
        this.localColors[0] = localColor[0];
        this.localColors[1] = localColor[1];
        this.localColors[2] = localColor[2];
    }

    public void setPointTo(int c) {
        if (null != gallery) {
            // MediaLoader maps the color to a gallery position; -1 means no match, and the pointer
            // is then left where it is.
            int index = MediaLoader.getColorIndex(c);
            if (index != -1)
                gallery.setPointTo(index);
        }
    }

    /**
     * Same as setPointTo but takes the position directly; -1 is ignored and any other value goes
     * to the gallery unchecked.
     */
    public void setPointToIndex(int index) {
        if (null != gallery) {
            if (index != -1)
                gallery.setPointTo(index);
        }
    }

    public void setOnPaintColorChangListener(PaintColorChangeListener listener) {
        this.listener = listener;
    }
}
