package onlineframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.sysresource.resource.WBRes;

/**
 * Draws a frame of eight pieces (t, b, l, r and the corners l-t, l-b, r-t, r-b .png) as
 * view.FramesViewProcess does: the edges tiled between the corners. Where the pieces are comes
 * from the frame's location and name: an ONLINE frame named {@code <uniqid>_<NN>} has them in
 * {@code <external files>/frame/<uniqid>/<NN>/}, a local one named {@code <folder>} in the assets'
 * {@code border/<folder>/}.
 */
public class MediaLoader {

    private static final String[] PIECES = {"t", "b", "l", "r", "l-t", "l-b", "r-t", "r-b"};
    /** The pieces are drawn at the scale of a square this wide. */
    private static final float PIECE_BASE = 720f;

    /** The piece folder of a frame, or null when it has no name. */
    public static String pieceFolder(Context context, WBRes.LocationType location, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (location == WBRes.LocationType.ONLINE) {
            int cut = name.lastIndexOf('_');
            if (cut <= 0 || context.getExternalFilesDir(null) == null) {
                return null;
            }
            return new File(context.getExternalFilesDir(null), "frame/" + name.substring(0, cut) + "/"
                    + name.substring(cut + 1)).getAbsolutePath();
        }
        return "border/" + name;
    }

    /** Draws the frame into width x height with paint (alpha, colour filter); scale sizes the pieces. */
    public static void drawFrame(Context context, int width, int height, FrameDrawRes res, Canvas canvas,
                                 Paint paint, float scale) {
        if (res == null || width <= 0) {
            return;
        }
        if (height <= 0) {
            height = width;
        }
        String folder = pieceFolder(context, res.D(), res.h());
        if (folder == null) {
            return;
        }
        Bitmap[] p = new Bitmap[PIECES.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = read(context, res.D(), folder + "/" + PIECES[i] + ".png");
        }
        drawPieces(p, width, height, canvas, paint, scale);
    }

    /**
     * Draws the pieces (t, b, l, r, l-t, l-b, r-t, r-b; a null one is left out) into width x height
     * and recycles them; the square editor's drawer.FrameDrawer draws its frames through it too.
     */
    public static void drawPieces(Bitmap[] p, int width, int height, Canvas canvas, Paint paint, float scale) {
        float s = width / PIECE_BASE * scale * 2f;
        float th = scaledHeight(p[0], s), bh = scaledHeight(p[1], s), lw = scaledWidth(p[2], s), rw = scaledWidth(p[3], s);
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

    private static Bitmap read(Context context, WBRes.LocationType location, String path) {
        if (location == WBRes.LocationType.ONLINE) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static float scaledWidth(Bitmap b, float s) {
        return b == null ? 0 : b.getWidth() * s;
    }

    private static float scaledHeight(Bitmap b, float s) {
        return b == null ? 0 : b.getHeight() * s;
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
