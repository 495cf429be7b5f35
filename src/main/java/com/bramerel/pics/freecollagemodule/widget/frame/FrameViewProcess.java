/*
 * Draws a selected picture frame at width by height, with hue, size and opacity adjustments.
 * setBorderRes builds a FrameData from a FrameBorderRes and, for IMAGE borders, a bitmap scaled to
 * width. onDraw shows a cached bitmap as it is, or else renders the FrameData through
 * FrameRenderer. getBitmap renders off screen and caches the result. The public width and height
 * should be set before setBorderRes or getBitmap.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.sysresource.resource.WBRes;

import bitmaps.BitmapScaleUtil;

import filters.ColorFilterUtil;

import frames.FrameRenderer;
import frames.AppConfig;
import frames.FrameData;

public class FrameViewProcess extends View {
	private Context context;
	public int width, height;
	public FrameBorderRes getCurrentRes() {
		return borderRes;
	}
	
	private FrameBorderRes borderRes;
	private Bitmap bitmap = null;
	private boolean hasBorder = false;
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	boolean proSupported = false;
	/**
	 * A hue of 50 means no shift, 0 means −180 degrees and 100 means 180. A sizeProgress of 80
	 * gives a scale of 0.8, and an alphaProgress of 100 is fully opaque.
	 */
	private int hue = 50;
	private int sizeProgress = 80;
	private boolean sizeChanged = false;//是否用了调整大小
	private int alphaProgress = 100;

	public FrameViewProcess(Context context) {
		super(context);
		this.context = context;
		AppConfig appConfig = AppConfig.getInstance(context);
		proSupported = appConfig.isPro();
	}
	
	public FrameViewProcess(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		AppConfig appConfig = AppConfig.getInstance(context);
		proSupported = appConfig.isPro();
	}

	public void setBorderRes(FrameBorderRes borderRes) {
		this.borderRes = borderRes;

		// The old bitmap is recycled first, so a Bitmap a caller got earlier from getBitmap can no
		// longer be drawn.
		if (bitmap != null && bitmap.isRecycled() == false)
			bitmap.recycle();
		bitmap = null;
		
		// A null resource clears the frame, so onDraw then draws nothing.
		if(this.borderRes ==  null) {
				frameData = null;
				invalidate();
				return;
		}
		frameData = new FrameData(getContext());
		frameData.J(borderRes.D());
		frameData.t(borderRes.h());
		frameData.setBorderPath(borderRes.getBorderPath());
		frameData.setNineBorderPath(borderRes.getNineBorderPath());
		frameData.setOverlayPath(borderRes.getOverlayPath());
		frameData.setNineImagePath(borderRes.getNineImagePath());
		frameData.setThumbPath(borderRes.getThumbPath());
		frameData.setPreviewPath(borderRes.getPreviewPath());
		frameData.setBgImagePath(borderRes.getBgImagePath());
		frameData.setGradientPath(borderRes.getGradientPath());

		if (this.borderRes.getBorderType()!=null) {
			if(this.borderRes.getBorderType() == FrameBorderRes.BorderType.IMAGE) {
				Bitmap temp = borderRes.getLocalImageBitmap();
				// Scaling uses the current width, so width must already be set. The source is
				// recycled only when scaling returned a separate bitmap.
				bitmap = BitmapScaleUtil.scaleBitmap(temp, width);
				if(temp != bitmap && temp.isRecycled() == false)
					temp.recycle();
			}
		}
		hasBorder = true;
		invalidate();
	}

	public void resetAdjustments() {
		hue = 50;
		sizeProgress = 80;
		alphaProgress = 100;
		sizeChanged = false;
		invalidate();
	}

    public Bitmap getBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
        	if(frameData!=null) {
        		// A zero height falls back to a square of side width, as in onDraw.
        		if(height == 0)
        			height = width;
        		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        		Canvas canvas = new Canvas(bitmap);
        		Paint paint = new Paint();
        		// Example: an alphaProgress of 50 gives 50*255/100 = 127 after integer division,
        		// and a hue of 75 gives (25/50)*180 = 90 degrees.
        		paint.setAlpha(alphaProgress * 255 / 100);
        		paint.setColorFilter(ColorFilterUtil.adjustHue(1f * (hue - 50) / 50f * 180f));
        		FrameRenderer.drawFrame(context, width, height,frameData, canvas,paint, 0.01f * sizeProgress);
        	}
        }
        return bitmap;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A cached bitmap is stretched to width by height with a plain paint. Hue, size or opacity
		// changes made afterwards don't show until setBorderRes clears the cache.
		if(bitmap != null && bitmap.isRecycled() == false) {
			if(height == 0)
				height = width;
			Paint paint = new Paint();
			Rect rec = new Rect(0, 0, width, height);
			canvas.drawBitmap(bitmap, null, rec, paint);
		} else {

			if(frameData!=null) {
				Paint paint = new Paint();
				if(WBRes.LocationType.ONLINE == frameData.D() || proSupported) {//如果是在线的画框 或者当前是pro版本的
					paint.setAlpha(alphaProgress * 255 / 100);
					paint.setColorFilter(ColorFilterUtil.adjustHue(1f * (hue - 50) / 50f * 180f));
					FrameRenderer.drawFrame(context, width, height, frameData, canvas,paint, 0.01f * sizeProgress);
				} else {
					//重置
					sizeProgress = 80;
					hue = 50;
					alphaProgress = 100;
					// The frame is drawn at the fixed 0.8 scale with a default paint. Because the
					// three fields were just reset, values given to the setters don't last when
					// D() is not ONLINE and the app is not pro.
					FrameRenderer.drawFrame(context, width, height, frameData, canvas,paint, 0.8f);
				}
			}
		}
	}

	FrameData frameData=null;


	public void setAlphaProgress(int alphaProgress) {
		this.alphaProgress = alphaProgress;
		sizeChanged = false;
		invalidate();
	}

	public void setHue(int hue) {
		this.hue = hue;
		sizeChanged = false;
		invalidate();
	}

	public void setSizeProgress(int sizeProgress) {
		// Each setter only stores its value and repaints; no value is range-checked.
		this.sizeProgress = sizeProgress;
		sizeChanged = true;
		invalidate();
	}
}
