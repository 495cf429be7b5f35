/*
 * An image resource for a picture frame. It holds a border type and the paths of the frame's
 * border, nine-border, nine-image, overlay, thumbnail, preview, gradient and background image
 * assets. FrameViewProcess.setBorderRes copies these into a FrameData for drawing.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBImageRes;

public class FrameBorderRes extends WBImageRes {
	public enum BorderType {
		IMAGE,
		NINE
	}

	public enum BackgroundType{
		NORMAL, GRADIENT, BGIMAGE
	}
	
	public String getBorderPath() {
		return borderPath;
	}
	
	/**
	 * Can return null. FrameViewProcess loads a bitmap only when the type is IMAGE and otherwise
	 * leaves drawing to FrameData.
	 */
	public BorderType getBorderType() {
		return borderType;
	}
	
	public boolean flipped = false;
	public int scaleType = 1;
	
	private BorderType borderType;
	/**
	 * Each path, and nineImagePath, stays null until its setter runs. FrameViewProcess passes each
	 * one, null or not, straight to the matching FrameData setter.
	 */
	private String previewPath, borderPath, nineBorderPath, thumbPath, overlayPath, gradientPath, bgImagePath;
	private GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
	private BackgroundType backgroundType = BackgroundType.NORMAL;

	public String getNineImagePath() {
		return nineImagePath;
	}

	private String nineImagePath;

	public String getPreviewPath() {
		return previewPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public String getGradientPath() {
		return gradientPath;
	}

	public String getBgImagePath() {
		return bgImagePath;
	}

	public String getNineBorderPath() {
		return nineBorderPath;
	}

	public String getOverlayPath() {
		return overlayPath;
	}

	public void setNineImagePath(String nineImagePath) {
		this.nineImagePath = nineImagePath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setBorderPath(String borderPath) {
		this.borderPath = borderPath;
	}

	public void setGradientPath(String gradientPath) {
		this.gradientPath = gradientPath;
	}

	public void setBgImagePath(String bgImagePath) {
		this.bgImagePath = bgImagePath;
	}

	public void setNineBorderPath(String nineBorderPath) {
		this.nineBorderPath = nineBorderPath;
	}

	public void setOverlayPath(String overlayPath) {
		this.overlayPath = overlayPath;
	}
}
