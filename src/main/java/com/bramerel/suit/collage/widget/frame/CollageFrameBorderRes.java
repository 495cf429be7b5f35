/*
 * Holds the description of one collage frame: which border kind it uses, how its background is
 * filled, a gradient direction, three gradient stop strings, and paths to its overlay, nine-patch,
 * plain image, mask and background-image assets. Its values are read but not interpreted here.
 * CollageFramesViewProcess.setFrameRes copies the paths and gradient strings into a FrameDrawRes,
 * and checks the border kind to decide whether to prescale a bitmap.
 */
package com.bramerel.suit.collage.widget.frame;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBImageRes;

public class CollageFrameBorderRes extends WBImageRes {
    public boolean enabled = false;
    public int sizeType = 1;

    public enum BorderType {
        IMAGE, NINE
    }

    public enum BackgroundType {
        NORMAL, GRADIENT, BGIMAGE
    }

    /**
     * Null until assigned. CollageFramesViewProcess.setFrameRes tests it for null, and only the
     * IMAGE value makes it prescale the local image bitmap to the view width.
     */
    private BorderType borderType;

    /**
     * Each path below is copied unchanged, null included, into the FrameDrawRes that setFrameRes
     * builds.
     */
    private String overlayPath;

    private String nineImagePath;

    private String imagePath;

    /**
     * The three gradient stops are kept as strings and handed to the processor without any parsing
     * here.
     */
    private String gradientStart;
    private String gradientCenter;
    private String gradientEnd;

    private String maskPath;

    private String bgImagePath;

    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

    private BackgroundType backgroundType = BackgroundType.NORMAL;

    public BorderType getBorderType() {
        return borderType;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public String getNineImagePath() {
        return nineImagePath;
    }


    public String getImagePath() {
        return imagePath;
    }

    public String getGradientStart() {
        return gradientStart;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public String getGradientEnd() {
        return gradientEnd;
    }

    public String getGradientCenter() {
        return gradientCenter;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setNineImagePath(String nineImagePath) {
        this.nineImagePath = nineImagePath;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setGradientStart(String gradientStart) {
        this.gradientStart = gradientStart;
    }


    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public void setGradientEnd(String gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    public void setGradientCenter(String gradientCenter) {
        this.gradientCenter = gradientCenter;
    }
}
