/*
 * Fills two horizontal rows of icon items from resource managers: the border row once in the
 * constructor from FrameBorderManager with CollageType.FRAME, and the layout row only when
 * setFrmCollageAdapter is called with a photo count. fill() rebuilds a row from scratch,
 * highlights the tapped item within its own row and forwards it to the listener by its runtime
 * type. Every icon that either row decodes is collected in icons, which only dispose() recycles.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.frame.manager.FrameBorderManager;
import com.miribex.frame.manager.FrameCollageResManager;
import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.frame.resource.FrameCollageRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.OnKeyDownViewAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame and shape panel: a row of borders, a row of layouts for the photo count, and Done.
 */
public class ViewFrameFs extends FrameLayout implements OnKeyDownViewAction {

    public interface OnViewFrameFsListener {
        void onFrameBorderStyleChange(FrameBorderRes borderRes);

        void onFrameCollageStyleChange(FrameCollageRes collageRes);

        void onCancelClick();
    }

    private final LinearLayout borderList;
    private final LinearLayout collageList;
    /**
     * Shared by both rows and by every refill, so a refill drops the old views while their icons
     * stay here until dispose().
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnViewFrameFsListener listener;

    public ViewFrameFs(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_frame_fs, this, true);
        borderList = findViewById(R.id.fs_border_list);
        collageList = findViewById(R.id.fs_collage_list);
        findViewById(R.id.fs_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });
        fill(borderList, new FrameBorderManager(context, FrameBorderManager.CollageType.FRAME));
    }

    /** Lists the layouts for this many photos. */
    public void setFrmCollageAdapter(int photoCount) {
        // Each call replaces the layout row, so any earlier highlight in it is gone.
        fill(collageList, new FrameCollageResManager(getContext(), photoCount));
    }

    public void setOnViewFrameFsListener(OnViewFrameFsListener listener) {
        this.listener = listener;
    }

    private void fill(final LinearLayout row, WBManager manager) {
        row.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.frame_fs_item);
        for (int i = 0; i < manager.getCount(); i++) {
            final WBRes res = manager.getRes(i);
            ImageView item = new ImageView(getContext());
            Bitmap icon = res.getIconBitmap(getContext());
            if (icon != null) {
                icons.add(icon);
                item.setImageBitmap(icon);
            }
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Padding is a tenth of the item size on each side, so an 80 px item leaves a 64 px
            // icon area.
            item.setPadding(size / 10, size / 10, size / 10, size / 10);
            item.setTag(res.getName());
            item.setOnClickListener(v -> {
                // Highlighting runs before the listener check, so a tap marks the item even with
                // no listener. Colour 0 clears the other items in this row, and the other row
                // keeps its own highlight.
                for (int k = 0; k < row.getChildCount(); k++) {
                    row.getChildAt(k).setBackgroundColor(row.getChildAt(k) == v ? getResources().getColor(R.color.frame_item_selected) : 0);
                }
                if (listener == null) {
                    return;
                }
                // Anything that is not a FrameBorderRes is cast to FrameCollageRes, and the cast
                // relies on the layout row being filled only from FrameCollageResManager.
                if (res instanceof FrameBorderRes) {
                    listener.onFrameBorderStyleChange((FrameBorderRes) res);
                } else {
                    listener.onFrameCollageStyleChange((FrameCollageRes) res);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** The panel keeps no state of its own, so Back goes to the screen. */
    @Override
    public boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void dispose() {
        listener = null;
        // The rows are emptied before the icons are recycled, so no item is left showing a
        // recycled bitmap.
        borderList.removeAllViews();
        collageList.removeAllViews();
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
