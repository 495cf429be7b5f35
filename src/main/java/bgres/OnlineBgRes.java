package bgres;

import com.miribex.libsquare.res.bg.BgImageRes;

import java.io.File;

/**
 * One image of an online background group: its icon URL, and the file it unzips to; as an image
 * background, that file (CACHE) scaled over the canvas.
 */
public class OnlineBgRes extends BgImageRes {
    private LocationType locationType = LocationType.ONLINE;
    private String iconUrl;
    private String localPath;
    private String cachePath;
    private String bgType = "online";

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    /** The icon: its URL on the materials server. */
    public String getIconSource() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        setImageFileName(localPath);
        setImageType(LocationType.CACHE);
        setFitType(FitType.SCALE);
    }

    public boolean isLocalFileExist() {
        return localPath != null && new File(localPath).isFile();
    }

    public void deleteLocalFile() {
        new File(localPath).delete();
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getBgType() {
        return bgType;
    }
}
