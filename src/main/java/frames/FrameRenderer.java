package frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import onlineframe.MediaLoader;

/** Draws a frame's eight pieces around w x h, as onlineframe.MediaLoader does. */
public class FrameRenderer {

    public static void drawFrame(Context context, int width, int height, FrameData data, Canvas canvas, Paint paint, float scale) {
        MediaLoader.drawFrame(context, width, height, data, canvas, paint, scale);
    }
}
