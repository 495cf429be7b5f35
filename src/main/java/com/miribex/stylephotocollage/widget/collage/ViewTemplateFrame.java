/*
 * Inflates the shared view_frame_bg strip and fills it with one square ImageView per BASIC border.
 * Taps go through select, which tracks the border in use in current. Tapping a different border
 * sends onFrameChange and then onFrameSelected; tapping the same border again clears current and
 * sends onFrameCancel. dispose detaches the listener, empties the strip and recycles the icon
 * bitmaps it kept.
 */
package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.frame.manager.FrameBorderManager;
import com.miribex.lib.resource.WBRes;
import com.miribex.stylephotocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame panel: a strip of the borders (FrameBorderManager, BASIC), each tagged by its name,
 * the first ("ori") without a border. A tap on a border hands it to the listener; a second tap on
 * the border in use cancels.
 */
public class ViewTemplateFrame extends FrameLayout {

    /**
     * Every method has an empty default, so a listener overrides only the calls it needs.
     */
    public interface OnTemplateFrameSeletorListener {
        default void onFrameCancel() {
        }

        default void onFrameChange(WBRes res) {
        }

        default void onFrameSelected(org.obvivex.lib.resource.WBRes res) {
        }
    }

    private final LinearLayout items;
    /**
     * Holds only the non-null icons, so dispose can recycle each bitmap the strip shows.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnTemplateFrameSeletorListener listener;
    private WBRes current;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_frame_bg, this, true);
        items = findViewById(R.id.bg_item_list);
        int size = getResources().getDimensionPixelSize(R.dimen.frame_bg_item);
        FrameBorderManager borders = new FrameBorderManager(context, FrameBorderManager.CollageType.BASIC);
        for (int i = 0; i < borders.getCount(); i++) {
            final WBRes res = borders.getRes(i);
            ImageView item = new ImageView(context);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap icon = res.getIconBitmap(context);
            if (icon != null) {
                icons.add(icon);
                item.setImageBitmap(icon);
            }
            item.setTag(res.getName());
            item.setOnClickListener(v -> select(res));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The gap before each item is an eighth of its side; for example, 80 px items sit 10
            // px apart.
            lp.leftMargin = size / 8;
            items.addView(item, lp);
        }
    }

    private void select(WBRes res) {
        // With no listener a tap is ignored and current stays as it was.
        if (listener == null) {
            return;
        }
        // Compared by identity: each item's lambda holds its own res object, so a second tap on
        // the same item matches.
        if (res == current) {
            current = null;
            listener.onFrameCancel();
        } else {
            current = res;
            listener.onFrameChange(res);
            listener.onFrameSelected((org.obvivex.lib.resource.WBRes) res);
        }
    }

    public void setOnTemplateFrameSeletorListener(OnTemplateFrameSeletorListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
        items.removeAllViews();
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
