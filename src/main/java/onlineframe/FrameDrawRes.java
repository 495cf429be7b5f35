/*
 * Carries one frame's drawing data. The location and image name go to the inherited WBImageRes
 * setters, while the gradient strings and the overlay, nine-image, background and mask paths are
 * kept here. Every value is stored as given without checks, so each getter returns null until its
 * setter runs.
 */
package onlineframe;

import android.content.Context;

import org.obvivex.sysresource.resource.WBImageRes;

/** What MediaLoader.drawFrame needs of a frame: where it is, its name and its paths. */
public class FrameDrawRes extends WBImageRes {

    private String gradientStart, gradientEnd, gradientCenter;
    private String overlayPath, nineImagePath, bgImagePath, maskPath;

    public FrameDrawRes(Context context) {
        // Passes the context to the inherited init as the first step of construction.
        init(context);
    }

    /** Sets where the frame's pieces are. */
    public void J(LocationType location) {
        setLocation(location);
    }

    public void setGradientStart(String gradientStart) {
        this.gradientStart = gradientStart;
    }

    public void setGradientEnd(String gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    public void setGradientCenter(String gradientCenter) {
        this.gradientCenter = gradientCenter;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setImagePath(String imagePath) {
        // The path is not a field of this class: it is stored as the inherited image file name, so
        // this class has no matching getter for it.
        setImageFileName(imagePath);
    }

    public void setNineImagePath(String nineImagePath) {
        this.nineImagePath = nineImagePath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public String getGradientStart() {
        return gradientStart;
    }

    public String getGradientEnd() {
        return gradientEnd;
    }

    public String getGradientCenter() {
        return gradientCenter;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public String getNineImagePath() {
        return nineImagePath;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public String getMaskPath() {
        return maskPath;
    }
}
