/*
 * Image resource for one collage cell's shape, adding two plain flags; FrameCollageView passes the
 * outer flag to the cell view along with the shape bitmap.
 */
package com.miribex.frame.resource;

import com.miribex.lib.resource.WBImageRes;

public class FrameCollageItemRes extends WBImageRes {
	
	private boolean isShapeInverse;
	private boolean isShapeOuter;
	
	public boolean isShapeInverse()
	{
		return isShapeInverse;
	}
	
	public void setShapeInverse(boolean inv)
	{
		isShapeInverse = inv;
	}
	
	public boolean isShapeOuter()
	{
		return isShapeOuter;
	}
	
	public void setShapeOuter(boolean outer)
	{
		isShapeOuter = outer;
	}


}
