package frame;

import android.content.Context;

import java.io.File;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * A border of the square editor: eight pieces (edges and corners). A local one reads them from
 * assets/border/<key>/; an online one is a zip on the materials server, unzipped to
 * frame/<name>_data/ under the app's files.
 */
public class FrameItem extends WBImageRes {
    public String name;
    public String key;
    public String downloadUrl;
    public String iconUrl;
    public String uniqid;
    public boolean isOnline;

    public void setLocationType(LocationType type) {
        setLocation(type);
    }

    /** The icon Glide loads: an asset Uri string for a local border. */
    public String getIconPath() {
        return "file:///android_asset/border/" + key + "/icon.png";
    }

    /** The folder a download unzips to. */
    public File getDataDir(Context context) {
        return new File(context.getExternalFilesDir(null), "frame/" + name + "_data");
    }

    public boolean isDownloaded(Context context) {
        return new File(getDataDir(context), "t.png").isFile();
    }

    /** Points the pieces at the downloaded files. */
    public void updateLocalRes(Context context) {
        setContext(context);
        setLocation(LocationType.ONLINE);
        String dir = getDataDir(context).getAbsolutePath() + File.separator;
        setBorderPaths(dir);
    }
}
