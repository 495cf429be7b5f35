/*
 * Holds a frame's eight piece names and their location type for BorderBitmapCreator, which reads
 * the names only through pieces(). A piece that is never set stays null, and the creator then
 * leaves it out.
 */
package com.miribex.libcollage.frame.res.border;

import android.content.Context;

import org.obvivex.lib.resource.WBRes;

/** The eight pieces of a frame (asset paths, or file paths for ONLINE) and where they are kept. */
public class BorderParams {

    private String name;
    private String leftName, rightName, topName, bottomName;
    private String leftTopName, leftBottomName, rightTopName, rightBottomName;
    /**
     * ASSERT by default, so pieces are read from assets unless the type is set to ONLINE. The
     * creator reads assets for every type other than ONLINE.
     */
    private WBRes.LocationType imageType = WBRes.LocationType.ASSERT;

    /**
     * The context is not kept.
     */
    public BorderParams(Context context) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLeftName(String v) {
        leftName = v;
    }

    public void setRightName(String v) {
        rightName = v;
    }

    public void setTopName(String v) {
        topName = v;
    }

    public void setBottomName(String v) {
        bottomName = v;
    }

    public void setLeftTopName(String v) {
        leftTopName = v;
    }

    public void setLeftBottomName(String v) {
        leftBottomName = v;
    }

    public void setRightTopName(String v) {
        rightTopName = v;
    }

    public void setRightBottomName(String v) {
        rightBottomName = v;
    }

    public void setImageType(WBRes.LocationType type) {
        imageType = type;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    /** left, right, top, bottom, left-top, left-bottom, right-top, right-bottom. */
    String[] pieces() {
        // BorderBitmapCreator indexes this array from 0 (left) to 7 (right-bottom), so the order
        // here and there must change together. Each call builds a new array.
        return new String[]{leftName, rightName, topName, bottomName, leftTopName, leftBottomName, rightTopName, rightBottomName};
    }
}
