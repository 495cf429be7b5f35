package bgres;

import org.obvivex.sysresource.resource.WBRes;

/** One image of an online background group: its icon URL, and the file it unzips to. */
public class OnlineBgRes extends WBRes {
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
    public String d() {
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
