package drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;

/**
 * Draws a square frame's eight pieces as the collage editor's frames are drawn: edges tiled along
 * the sides, corners on top, all scaled to the width (pieces are made for a 720-wide square).
 */
public class FrameDrawer {
    private static final float PIECE_BASE = 720f;

    public static void drawFrame(Context context, int width, int height, SquareFrameRes res, Canvas canvas,
                                 Paint paint, float scale) {
        if (res == null || width <= 0) {
            return;
        }
        if (height <= 0) {
            height = width;
        }
        if (res.getContext() == null) {
            res.setContext(context);
        }
        Bitmap[] p = {res.getTopBitmap(), res.getBottomBitmap(), res.getLeftBitmap(), res.getRightBitmap(),
                res.getLeftTopBitmap(), res.getLeftBottomBitmap(), res.getRightTopBitmap(), res.getRightBottomBitmap()};
        float s = width / PIECE_BASE * scale * 2f;
        float th = p[0] == null ? 0 : p[0].getHeight() * s, bh = p[1] == null ? 0 : p[1].getHeight() * s;
        float lw = p[2] == null ? 0 : p[2].getWidth() * s, rw = p[3] == null ? 0 : p[3].getWidth() * s;
        tile(canvas, p[0], new RectF(0, 0, width, th), s, paint);
        tile(canvas, p[1], new RectF(0, height - bh, width, height), s, paint);
        tile(canvas, p[2], new RectF(0, 0, lw, height), s, paint);
        tile(canvas, p[3], new RectF(width - rw, 0, width, height), s, paint);
        corner(canvas, p[4], 0, 0, width, height, s, paint);
        corner(canvas, p[5], 0, 1, width, height, s, paint);
        corner(canvas, p[6], 1, 0, width, height, s, paint);
        corner(canvas, p[7], 1, 1, width, height, s, paint);
        for (Bitmap b : p) {
            if (b != null) {
                b.recycle();
            }
        }
    }

    private static void tile(Canvas canvas, Bitmap piece, RectF area, float s, Paint paint) {
        if (piece == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(piece, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(area.left, area.top);
        shader.setLocalMatrix(m);
        Paint tiled = new Paint(paint);
        tiled.setShader(shader);
        canvas.drawRect(area, tiled);
    }

    private static void corner(Canvas canvas, Bitmap piece, int right, int bottom, int width, int height,
                               float s, Paint paint) {
        if (piece == null) {
            return;
        }
        float w = piece.getWidth() * s, h = piece.getHeight() * s;
        float x = right * (width - w), y = bottom * (height - h);
        canvas.drawBitmap(piece, null, new RectF(x, y, x + w, y + h), paint);
    }
}
