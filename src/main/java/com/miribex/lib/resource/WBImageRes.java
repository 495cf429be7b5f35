package com.miribex.lib.resource;

import android.graphics.Bitmap;

/**
 * A resource with an image besides its icon. It sits below every family's WBRes in the chain that
 * WBRes describes.
 */
public class WBImageRes extends org.obvivex.sysresource.resource.WBRes {

    /** How a background image fills its area: tiled or scaled. */
    public enum FitType {
        TITLE, SCALE
    }

    private LocationType imageType;
    private String imageFileName;

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    /** A new bitmap of the image on every call, so the caller may recycle it; null if unreadable. */
    public Bitmap getLocalImageBitmap() {
        return BitmapLoader.load(context, imageType, imageFileName);
    }
}
