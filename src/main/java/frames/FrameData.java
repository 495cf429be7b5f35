package frames;

import android.content.Context;

import onlineframe.FrameDrawRes;

/** What the scrapbook's frame layer draws: onlineframe's frame with the border paths it copies. */
public class FrameData extends FrameDrawRes {
    private String borderPath, nineBorderPath, thumbPath, previewPath, gradientPath;

    public FrameData(Context context) {
        super(context);
    }

    public void setBorderPath(String borderPath) {
        this.borderPath = borderPath;
    }

    /** The folder of the eight pieces. */
    public void setNineBorderPath(String nineBorderPath) {
        this.nineBorderPath = nineBorderPath;
    }

    public String getNineBorderPath() {
        return nineBorderPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setGradientPath(String gradientPath) {
        this.gradientPath = gradientPath;
    }
}
