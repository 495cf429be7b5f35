package com.bramerel.suit.collage.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.miribex.stylephotocollage.manager.resource.TemplateRes;

import java.util.List;

/** A template of the newest collage editor; its icon is drawn from its cells. */
public class LibTemplateRes extends TemplateRes {

    public LibTemplateRes(String name, List<RectF> cells) {
        super(name, cells);
    }

    public int getImageCount() {
        return getCells().size();
    }

    /** The icon: the cells as grey boxes on white, 96 pixels square. */
    @Override
    public Bitmap createIconBitmap() {
        int size = 96, gap = 3;
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff9e9e9e);
        for (RectF f : getCells()) {
            canvas.drawRect(f.left * size + gap, f.top * size + gap, f.right * size - gap, f.bottom * size - gap, paint);
        }
        return icon;
    }
}
