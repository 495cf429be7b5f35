package org.obvivex.sysresource.resource;

import android.content.Context;
import android.graphics.Bitmap;

/** This family's name for an image resource: the lowest link of the chain described in com.miribex.lib.resource.WBRes. */
public class WBImageRes extends org.obvivex.lib.resource.WBImageRes {

    /** Hears an image load: onBitmapLoaded(bitmap) when it was read, onBitmapLoadFailed() when it could not be. */
    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }

    /** Hears whether the image could be read. */
    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    /** The same listener under the name the sticker callers use. */
    public interface OnImageLoadListener extends ImageLoadListener {
    }

    public void setFitType(FitType fitType) {
        setScaleType(fitType);
    }

    /** Reads the image (a new bitmap each time) and hands it to the listener, or reports failure. */
    public void getImageBitmap(Context context, final ImageLoadListener listener) {
        getImageBitmap(context, new OnResImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                listener.onImageLoaded(bitmap);
            }

            @Override
            public void onImageLoadFaile() {
                listener.onImageLoadFailed();
            }
        });
    }

    private String topPath, bottomPath, leftPath, rightPath;
    private String leftTopPath, leftBottomPath, rightTopPath, rightBottomPath;

    /** The location is the image's too. */
    @Override
    public void setLocation(LocationType location) {
        super.setLocation(location);
        setImageType(location);
    }

    /** getImageBitmap under the square editor's name. */
    public void loadImageBitmap(android.content.Context context, OnResImageLoadListener listener) {
        if (getContext() == null) {
            setContext(context);
        }
        getImageBitmap(context, listener);
    }

    /** Sets where the image is (the location's setter under its short name). */
    public void J(LocationType location) {
        setLocation(location);
    }

    /** Where the image is. */
    public LocationType D() {
        return getImageType() != null ? getImageType() : getLocationType();
    }

    /** Points the nine border pieces at t.png, b.png, l.png, r.png, l-t.png, l-b.png, r-t.png, r-b.png under dir. */
    public void setBorderPaths(String dir) {
        setTopPath(dir + "t.png");
        setBottomPath(dir + "b.png");
        setLeftPath(dir + "l.png");
        setRightPath(dir + "r.png");
        setLeftTopPath(dir + "l-t.png");
        setLeftBottomPath(dir + "l-b.png");
        setRightTopPath(dir + "r-t.png");
        setRightBottomPath(dir + "r-b.png");
    }

    public void setTopPath(String path) {
        topPath = path;
    }

    public void setBottomPath(String path) {
        bottomPath = path;
    }

    public void setLeftPath(String path) {
        leftPath = path;
    }

    public void setRightPath(String path) {
        rightPath = path;
    }

    public void setLeftTopPath(String path) {
        leftTopPath = path;
    }

    public void setLeftBottomPath(String path) {
        leftBottomPath = path;
    }

    public void setRightTopPath(String path) {
        rightTopPath = path;
    }

    public void setRightBottomPath(String path) {
        rightBottomPath = path;
    }

    public String getTopPath() {
        return topPath;
    }

    public String getBottomPath() {
        return bottomPath;
    }

    public String getLeftPath() {
        return leftPath;
    }

    public String getRightPath() {
        return rightPath;
    }

    public String getLeftTopPath() {
        return leftTopPath;
    }

    public String getLeftBottomPath() {
        return leftBottomPath;
    }

    public String getRightTopPath() {
        return rightTopPath;
    }

    public String getRightBottomPath() {
        return rightBottomPath;
    }
}
