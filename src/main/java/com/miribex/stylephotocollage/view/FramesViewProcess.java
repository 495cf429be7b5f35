package com.miribex.stylephotocollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBRes;

/**
 * Draws the current border over a square of width x width, or width x height when height is set.
 * An IMAGE border is its overlay image scaled to that area; any other is built from nine pieces,
 * the edges tiled between the corners, at the scale of a 960-unit square across. The caller sets
 * width (and height) before changeRes.
 */
public class FramesViewProcess extends View {

    private static final float PIECE_BASE = 960f;

    public int width;
    /** The height of the area; 0 for a square. */
    public int height;
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the border for res at the current width; null removes it. */
    public void changeRes(FrameBorderRes res) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        if (res != null && width > 0) {
            bitmap = res.getBorderType() == FrameBorderRes.BorderType.IMAGE ? scaledImage(res) : ninePieces(res);
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private Bitmap scaledImage(FrameBorderRes res) {
        Bitmap src = res.getLocalImageBitmap();
        if (src == null) {
            return null;
        }
        Bitmap out = Bitmap.createScaledBitmap(src, width, height(), true);
        if (out != src) {
            src.recycle();
        }
        return out;
    }

    private Bitmap piece(String path) {
        if (path == null) {
            return null;
        }
        WBImageRes piece = new WBImageRes();
        piece.setContext(getContext());
        piece.setImageType(WBRes.LocationType.ASSERT);
        piece.setImageFileName(path);
        return piece.getLocalImageBitmap();
    }

    private Bitmap ninePieces(FrameBorderRes res) {
        Bitmap l = piece(res.getLeftUri()), r = piece(res.getRightUri());
        Bitmap t = piece(res.getTopUri()), b = piece(res.getBottomUri());
        Bitmap lt = piece(res.getLeftTopCornorUri()), lb = piece(res.getLeftBottomCornorUri());
        Bitmap rt = piece(res.getRightTopCornorUri()), rb = piece(res.getRightBottomCornorUri());
        Bitmap[] all = {l, r, t, b, lt, lb, rt, rb};
        boolean any = false;
        for (Bitmap p : all) {
            any |= p != null;
        }
        if (!any) {
            return null;
        }
        float s = width / PIECE_BASE;
        int lw = size(l, true, s), rw = size(r, true, s), th = size(t, false, s), bh = size(b, false, s);
        int height = height();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        tile(c, t, new RectF(0, 0, width, th), s);
        tile(c, b, new RectF(0, height - bh, width, height), s);
        tile(c, l, new RectF(0, 0, lw, height), s);
        tile(c, r, new RectF(width - rw, 0, width, height), s);
        corner(c, lt, 0, 0, s);
        corner(c, rt, 1, 0, s);
        corner(c, lb, 0, 1, s);
        corner(c, rb, 1, 1, s);
        for (Bitmap p : all) {
            if (p != null) {
                p.recycle();
            }
        }
        return out;
    }

    private static int size(Bitmap p, boolean horizontal, float s) {
        return p == null ? 0 : Math.round((horizontal ? p.getWidth() : p.getHeight()) * s);
    }

    /** Repeats the piece, scaled by s, over the rectangle. */
    private void tile(Canvas c, Bitmap p, RectF area, float s) {
        if (p == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(p, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(area.left, area.top);
        shader.setLocalMatrix(m);
        Paint tiled = new Paint(Paint.FILTER_BITMAP_FLAG);
        tiled.setShader(shader);
        c.drawRect(area, tiled);
    }

    /** Places a corner piece, scaled by s, in the corner (right, bottom: 0 or 1). */
    private void corner(Canvas c, Bitmap p, int right, int bottom, float s) {
        if (p == null) {
            return;
        }
        float w = p.getWidth() * s, h = p.getHeight() * s;
        float x = right * (width - w), y = bottom * (height() - h);
        c.drawBitmap(p, null, new RectF(x, y, x + w, y + h), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height()), paint);
        }
    }

    private int height() {
        return height > 0 ? height : width;
    }
}
