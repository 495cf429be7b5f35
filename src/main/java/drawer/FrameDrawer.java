package drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;

import onlineframe.MediaLoader;

/**
 * Draws a square frame's eight pieces through the collage editor's frame drawing
 * (onlineframe.MediaLoader.drawPieces): edges tiled along the sides, corners on top.
 */
public class FrameDrawer {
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
        MediaLoader.drawPieces(p, width, height, canvas, paint, scale);
    }
}
