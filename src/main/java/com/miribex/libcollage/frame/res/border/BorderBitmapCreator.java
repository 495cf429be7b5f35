/*
 * createBorderBitmap decodes the eight pieces named by BorderParams.pieces() and sizes the edge
 * strips from them. It tiles the four edges, places the corners over them, then recycles the
 * decoded pieces and returns only the new bitmap. The pieces scale by the width alone, so a tall
 * frame keeps the same edge thickness as a square one.
 */
package com.miribex.libcollage.frame.res.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import org.obvivex.lib.resource.WBRes;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Draws a nine-piece frame of width x height: the edges tiled between the corners, at the scale
 * of a 960-unit square across. Pieces are assets, or files for ONLINE frames; a missing piece is
 * left out. Null when there is no piece at all.
 */
public class BorderBitmapCreator {

    private static final float PIECE_BASE = 960f;

    /**
     * The last argument is never read.
     */
    public static Bitmap createBorderBitmap(Context context, int width, int height, BorderParams params, Object unused) {
        if (width <= 0) {
            return null;
        }
        if (height <= 0) {
            // A non-positive height makes the frame square.
            height = width;
        }
        String[] names = params.pieces();
        Bitmap[] p = new Bitmap[names.length];
        boolean any = false;
        for (int i = 0; i < names.length; i++) {
            // Only ONLINE reads pieces as files; every other type reads them from assets.
            p[i] = piece(context, names[i], params.getImageType() == WBRes.LocationType.ONLINE);
            any |= p[i] != null;
        }
        if (!any) {
            return null;
        }
        // For example, a width of 480 gives s = 0.5, so a left piece 40 px wide becomes a 20 px
        // strip.
        float s = width / PIECE_BASE;
        int lw = size(p[0], true, s), rw = size(p[1], true, s), th = size(p[2], false, s), bh = size(p[3], false, s);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        // Top and bottom span the full width. Left and right are drawn after them over the full
        // height, so the sides lie over the ends of the top and bottom strips.
        tile(c, p[2], new RectF(0, 0, width, th), s);
        tile(c, p[3], new RectF(0, height - bh, width, height), s);
        tile(c, p[0], new RectF(0, 0, lw, height), s);
        tile(c, p[1], new RectF(width - rw, 0, width, height), s);
        // Corners are drawn last, so they cover where the edges meet. The index pairs follow the
        // order of pieces(): 4 left-top, 6 right-top, 5 left-bottom, 7 right-bottom.
        corner(c, p[4], 0, 0, s, width, height);
        corner(c, p[6], 1, 0, s, width, height);
        corner(c, p[5], 0, 1, s, width, height);
        corner(c, p[7], 1, 1, s, width, height);
        // The pieces are only needed while drawing into out, so recycling them here frees their
        // memory without touching the result.
        for (Bitmap b : p) {
            if (b != null) {
                b.recycle();
            }
        }
        return out;
    }

    private static Bitmap piece(Context context, String path, boolean file) {
        if (path == null) {
            return null;
        }
        // Any failure, such as a missing file or asset, gives null. A null piece is left out of
        // the frame.
        try (InputStream in = file ? new FileInputStream(path) : context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static int size(Bitmap p, boolean horizontal, float s) {
        // A missing piece counts as zero, so its edge strip has no width.
        return p == null ? 0 : Math.round((horizontal ? p.getWidth() : p.getHeight()) * s);
    }

    /** Repeats the piece, scaled by s, over the rectangle. */
    private static void tile(Canvas c, Bitmap p, RectF area, float s) {
        if (p == null) {
            return;
        }
        // The local matrix scales the piece by s and starts the repeat at the rectangle's top-left
        // corner, so the tiling lines up with the strip and not the canvas origin.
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
    private static void corner(Canvas c, Bitmap p, int right, int bottom, float s, int width, int height) {
        if (p == null) {
            return;
        }
        float w = p.getWidth() * s, h = p.getHeight() * s;
        // A flag of 0 puts the corner at 0, and 1 puts it flush with the far edge. For example,
        // width 960, s 1 and a piece 60 wide give x = 900.
        float x = right * (width - w), y = bottom * (height - h);
        c.drawBitmap(p, null, new RectF(x, y, x + w, y + h), new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
