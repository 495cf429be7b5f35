/*
 * Builds a strip of template previews on the shared view_frame_bg layout. setManager draws each
 * template's cells into a square bitmap with icon and adds one tappable ImageView per template. A
 * tap hands the listener that same bitmap together with the template. dispose detaches the
 * listener, empties the strip and recycles the bitmaps, including any the listener was given.
 */
package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.lib.resource.WBRes;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.manager.resource.TemplateRes;
import com.miribex.stylephotocollage.manager.resource.collage.TemplateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The template panel: a strip of the manager's templates, each drawn as its cells and tagged by its
 * name. A tap hands the template and its picture to the listener.
 */
public class ViewTemplateHorizonList extends FrameLayout {

    public interface OnTemplateChangedListener {
        void onTemplateChanged(Bitmap icon, WBRes res);
    }

    private final LinearLayout items;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnTemplateChangedListener listener;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_frame_bg, this, true);
        items = findViewById(R.id.bg_item_list);
    }

    /**
     * Appends to the strip, so a second call adds every template again after the first set; the
     * item side is the frame_bg_item dimension.
     */
    public void setManager(TemplateManager manager) {
        int size = getResources().getDimensionPixelSize(R.dimen.frame_bg_item);
        for (int i = 0; i < manager.getCount(); i++) {
            final TemplateRes res = manager.getRes(i);
            final Bitmap icon = icon(res, size);
            icons.add(icon);
            ImageView item = new ImageView(getContext());
            item.setImageBitmap(icon);
            item.setTag(res.getName());
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTemplateChanged(icon, res);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 8;
            items.addView(item, lp);
        }
    }

    /** The template's cells, light on dark, in a square of size pixels. */
    private static Bitmap icon(TemplateRes res, int size) {
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        // Cell edges are fractions of span, and each side keeps a gap/2 inset, so neighbouring
        // cells are gap apart and the outer margin is 1.5 gap. For example, size 96 gives gap 4
        // and span 88, so a cell from (0,0) to (0.5,1) is drawn from (6,6) to (46,90), and the
        // cell beside it starts at x 50.
        float gap = size / 24f, span = size - 2 * gap;
        for (RectF cell : res.getCells()) {
            canvas.drawRect(gap + cell.left * span + gap / 2, gap + cell.top * span + gap / 2,
                    gap + cell.right * span - gap / 2, gap + cell.bottom * span - gap / 2, paint);
        }
        return icon;
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        // Cleared first so that no tap reaches the listener with a recycled bitmap.
        listener = null;
        items.removeAllViews();
        for (Bitmap icon : icons) {
            icon.recycle();
        }
        icons.clear();
    }
}
