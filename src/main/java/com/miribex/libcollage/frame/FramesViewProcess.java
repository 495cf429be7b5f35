/*
 * A view that draws one frame-border bitmap stretched over width x height, two values callers set
 * through public fields. setBorderRes recycles the previous bitmap. For an IMAGE border type it
 * scales the resource's image to width; for any other type it asks BorderBitmapCreator for a
 * bitmap built from the edge and corner names. onDraw paints the bitmap, and clear recycles it and
 * forgets the resource. The view owns the bitmap, so the instance from getBitmap is recycled by
 * the next setBorderRes or clear.
 */
package com.miribex.libcollage.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.libcollage.frame.res.border.BorderBitmapCreator;
import com.miribex.libcollage.frame.res.border.BorderParams;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.WBRes;

public class FramesViewProcess extends View {
    /**
     * Both sizes must be set before setBorderRes, because the bitmap is built at that size; a
     * height of 0 means square at draw time.
     */
    public  int width,height;
    private Bitmap bitmap = null;
    private FrameBorderRes currentRes;
    Paint paint = new Paint();
    private Context context;
    public FramesViewProcess(Context context) {
        super(context);
        Matrix matrix = new Matrix();
        this.context = context;
    }

    public void setBorderRes(FrameBorderRes borderRes){
        currentRes = borderRes;
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
        // A null resource leaves the view empty and redraws it.
        if(currentRes == null){
            invalidate();
            return;
        }
        BorderParams param = new BorderParams(getContext());
        param.setName(borderRes.getName());
        param.setLeftName(borderRes.getLeftName());
        param.setRightName(borderRes.getRightName());
        param.setTopName(borderRes.getTopName());
        param.setBottomName(borderRes.getBottomName());
        param.setLeftTopName(borderRes.getLeftTopName());
        param.setLeftBottomName(borderRes.getLeftBottomName());
        param.setRightTopName(borderRes.getRightTopName());
        param.setRightBottomName(borderRes.getRightBottomName());
        if(borderRes.isOnline){

            param.setImageType(WBRes.LocationType.ONLINE);
        }else{
            param.setImageType(WBRes.LocationType.ASSERT);
        }
        // When scaling returns a new bitmap, the resource's image is recycled; when it returns the
        // same one, that bitmap becomes the view's own.
        if(borderRes.getBorderType()!=null && borderRes.getBorderType() == FrameBorderRes.BorderType.IMAGE){

            Bitmap temp = borderRes.getLocalImageBitmap();
            bitmap = BitmapUtil.scaleBitmap(temp, width);
            if(temp !=bitmap){
                if(!temp.isRecycled()){
                    temp.recycle();
                }
            }
        }else{
            bitmap = BorderBitmapCreator.createBorderBitmap(context,width, height,param, null);
        }

        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public FrameBorderRes getCurrentRes() {
        return currentRes;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(bitmap != null && !bitmap.isRecycled()){
            // This writes the field itself, so width 300 with height 0 draws and keeps a 300 x 300
            // area.
            if(height == 0){
                height = width;
            }
            Rect dstRect = new Rect(0, 0, width, height);
            // A null source rectangle takes the whole bitmap and stretches it into the
            // destination.
            canvas.drawBitmap(bitmap, null, dstRect, paint);
        }
    }

    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix matrix = new Matrix();
        this.context = context;
    }

    /**
     * No invalidate here; the view shows nothing from its next redraw on.
     */
    public void clear(){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
        currentRes = null;
    }


}
