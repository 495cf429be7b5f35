/*
 * Builds a horizontal strip of tappable icons, one cell for each resource FrameBorderManager lists
 * for the BASIC collage type, and reports the tapped resource to one listener. The constructor
 * inflates the bar layout, fills its square_list container and keeps every icon it decoded.
 * dispose drops the listener and recycles those icons, so it belongs after the bar is no longer
 * shown.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.frame.manager.FrameBorderManager;
import com.miribex.libsquare.R;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/** The borders of FrameBorderManager's basic list, one icon each; "ori" (the first) takes it off. */
public class SquareFrameBarView extends FrameLayout {

    public interface SquareFrameListener {
        void onFrameSelected(WBRes res);
    }

    private SquareFrameListener listener;
    /**
     * Only icons that were not null are kept here, and the bar owns them: dispose recycles each
     * one and empties the list.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();

    public SquareFrameBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_list_bar, this, true);
        LinearLayout list = findViewById(R.id.square_list);
        FrameBorderManager manager = new FrameBorderManager(context, FrameBorderManager.CollageType.BASIC);
        // 64 dp turned into pixels for each cell's width, while the height follows the parent; at
        // density 2.0 a cell is 128 px wide.
        int side = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < manager.getCount(); i++) {
            final WBRes res = (WBRes) manager.getRes(i);
            ImageView cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding is given in raw pixels, not dp.
            cell.setPadding(4, 4, 4, 4);
            Bitmap icon = res.getIconBitmap(context);
            // A resource with no icon still gets a cell; it is empty but can be tapped.
            if (icon != null) {
                icons.add(icon);
                cell.setImageBitmap(icon);
            }
            cell.setContentDescription(res.getName());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after construction still gets
                    // clicks; after dispose it is null and taps do nothing.
                    if (listener != null) {
                        listener.onFrameSelected(res);
                    }
                }
            });
            list.addView(cell, new LinearLayout.LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnSquareFrameChangedListener(SquareFrameListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
