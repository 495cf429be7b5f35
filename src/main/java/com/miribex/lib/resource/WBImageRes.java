package com.miribex.lib.resource;

import android.content.Context;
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

    /** Hears whether getImageBitmap could read the image. */
    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        default void onImageLoadFaile() {
            onImageLoadFail();
        }

        /** The failure under the square editor's name. */
        default void onImageLoadFail() {
        }
    }

    private LocationType imageType;
    private String imageFileName;
    private FitType fitType;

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

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    /** How the image fills a background; null when it was never set. */
    public FitType getFitType() {
        return fitType;
    }

    /** Reads the image (a new bitmap each time) and hands it to the listener, or reports failure. */
    public void getImageBitmap(Context context, OnResImageLoadListener listener) {
        Bitmap bitmap = BitmapLoader.load(context, imageType, imageFileName);
        if (bitmap == null) {
            listener.onImageLoadFaile();
        } else {
            listener.onImageLoadFinish(bitmap);
        }
    }
}
