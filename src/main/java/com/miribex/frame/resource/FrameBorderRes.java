/*
 * Holds one frame border's settings as plain fields that its loader sets, and turns the background
 * settings into a drawable when asked. getGradientDrawable reads backgroundType, gradientColors,
 * orientation and defaultColor and builds a new GradientDrawable on every call, so a change made
 * through a setter shows in the next call. The eight edge and corner URIs and the texture name are
 * stored and returned unchanged, with no checks.
 */
package com.miribex.frame.resource;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBImageRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame border: one overlay image (IMAGE, the image file) or nine pieces, four edges and four
 * corners (no border type), with the background the collage gets under it.
 */
public class FrameBorderRes extends WBImageRes {

    public enum BorderType {
        IMAGE
    }

    public enum BackgroundType {
        NORMAL, GRADIENT, BGIMAGE
    }

    /**
     * BorderType has a single value, so a caller can only tell IMAGE apart from an unset null.
     */
    private BorderType borderType;
    private BackgroundType backgroundType;
    /**
     * Starts empty, and setGradientColorArray turns null into a new empty list, so
     * getGradientDrawable can call size() without a null check. A list passed in is kept by
     * reference, so later edits to it change the next drawable.
     */
    private List<Integer> gradientColors = new ArrayList<Integer>();
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    /**
     * Left at 0 it is fully transparent in ARGB, and that is what the solid fallback paints when
     * no colour was set.
     */
    private int defaultColor;
    private String bgImageResName;
    private String leftUri, rightUri, topUri, bottomUri;
    private String leftTopCornorUri, leftBottomCornorUri, rightTopCornorUri, rightBottomCornorUri;

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }

    public BorderType getBorderType() {
        return borderType;
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
    }

    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    public void setGradientColorArray(List<Integer> colors) {
        gradientColors = colors == null ? new ArrayList<Integer>() : colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /** Stores the name of the background texture, which ImageManager resolves. */
    public void setBgAssetPath(String bgImageResName) {
        this.bgImageResName = bgImageResName;
    }

    public String getBgImageResName() {
        return bgImageResName;
    }

    /**
     * The background: a gradient of the colours for GRADIENT with two or more, otherwise a solid
     * fill of the one colour or the default colour. Never null.
     */
    public Drawable getGradientDrawable() {
        // Worked cases: GRADIENT with two colours gives a two-stop gradient along orientation.
        // GRADIENT with one colour gives a solid fill of that colour. GRADIENT with no colours, or
        // NORMAL, BGIMAGE or a null type, gives a solid defaultColor whatever the list holds.
        if (backgroundType == BackgroundType.GRADIENT && gradientColors.size() >= 2) {
            // GradientDrawable takes an int array, so the boxed Integers are unboxed one by one,
            // and a null element would throw NullPointerException here.
            int[] colors = new int[gradientColors.size()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = gradientColors.get(i);
            }
            return new GradientDrawable(orientation, colors);
        }
        GradientDrawable solid = new GradientDrawable();
        solid.setColor(backgroundType == BackgroundType.GRADIENT && gradientColors.size() == 1
                ? gradientColors.get(0) : defaultColor);
        return solid;
    }

    public void setLeftUri(String uri) {
        leftUri = uri;
    }

    public String getLeftUri() {
        return leftUri;
    }

    public void setRightUri(String uri) {
        rightUri = uri;
    }

    public String getRightUri() {
        return rightUri;
    }

    public void setTopUri(String uri) {
        topUri = uri;
    }

    public String getTopUri() {
        return topUri;
    }

    public void setBottomUri(String uri) {
        bottomUri = uri;
    }

    public String getBottomUri() {
        return bottomUri;
    }

    public void setLeftTopCornorUri(String uri) {
        leftTopCornorUri = uri;
    }

    public String getLeftTopCornorUri() {
        return leftTopCornorUri;
    }

    public void setLeftBottomCornorUri(String uri) {
        leftBottomCornorUri = uri;
    }

    public String getLeftBottomCornorUri() {
        return leftBottomCornorUri;
    }

    public void setRightTopCornorUri(String uri) {
        rightTopCornorUri = uri;
    }

    public String getRightTopCornorUri() {
        return rightTopCornorUri;
    }

    public void setRightBottomCornorUri(String uri) {
        rightBottomCornorUri = uri;
    }

    public String getRightBottomCornorUri() {
        return rightBottomCornorUri;
    }
}
