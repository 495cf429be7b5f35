/*
 * Collage layout resource: a list of cell rectangles in logical coordinates, paired by index with
 * a list of shape resources, one per cell.
 */
package com.miribex.frame.resource;

import android.graphics.Rect;

import com.miribex.lib.resource.WBImageRes;

import java.util.List;

public class FrameCollageRes extends WBImageRes {
		
	//图片的位置数组
	private List<Rect> posRects;
	//阴影
	private List<FrameCollageItemRes> shapes;
	
	public List<Rect> getPosRect()
	{
		return posRects;
	}
	
	public void setPosRect(List<Rect> rc)
	{
		posRects = rc;
	}
	
	public List<FrameCollageItemRes> getShapes()
	{
		return shapes;
	}
	
	public void setShapes(List<FrameCollageItemRes> shps)
	{
		shapes = shps;
	}
}
