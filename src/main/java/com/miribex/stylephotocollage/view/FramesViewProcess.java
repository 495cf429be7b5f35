package com.miribex.stylephotocollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.libcollage.frame.res.border.BorderBitmapCreator;
import com.miribex.libcollage.frame.res.border.BorderParams;

/**
 * Draws the current border over a square of width x width, or width x height when height is set.
 * An IMAGE border is its overlay image scaled to that area; any other is built from nine pieces,
 * drawn by BorderBitmapCreator. The caller sets width (and height) before changeRes.
 */
public class FramesViewProcess extends View {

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

    /** The nine pieces (assets), drawn by the frame drawer the collage editors share. */
    private Bitmap ninePieces(FrameBorderRes res) {
        BorderParams params = new BorderParams(getContext());
        params.setLeftName(res.getLeftUri());
        params.setRightName(res.getRightUri());
        params.setTopName(res.getTopUri());
        params.setBottomName(res.getBottomUri());
        params.setLeftTopName(res.getLeftTopCornorUri());
        params.setLeftBottomName(res.getLeftBottomCornorUri());
        params.setRightTopName(res.getRightTopCornorUri());
        params.setRightBottomName(res.getRightBottomCornorUri());
        return BorderBitmapCreator.createBorderBitmap(getContext(), width, height(), params, null);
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
