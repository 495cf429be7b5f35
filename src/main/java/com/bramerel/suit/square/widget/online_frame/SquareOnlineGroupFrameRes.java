/*
 * Holds one frame group as a Serializable bean: bookkeeping ints and a uniqid set through setters,
 * a SquareOnlineFrameItemRes carrying the metadata, and optionally a list of SquareFrameRes for
 * groups that ship locally. The metadata getters forward to material and return "" or -1 when it
 * is null. isLocalRes tells the two kinds apart: a non-empty border list marks a local group, and
 * isResExist checks only the other groups on external storage.
 */
package com.bramerel.suit.square.widget.online_frame;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class SquareOnlineGroupFrameRes implements Serializable {
    private SquareOnlineFrameItemRes material;
    private int sort_num;
    private int max_version;
    private int min_version;
    private String uniqid;
    private int is_lock;
    private int is_rec;
    private int is_new;
    private int is_hot;
    private List<SquareFrameRes> mFrameBorderResList;

    public String getBanner() {
        if (material != null) {
            return material.getBanner();
        }
        return "";
    }

    /**
     * Counts the local list first, even when material reports a different number; -1 means neither
     * is set.
     */
    public int getData_num() {
        if (mFrameBorderResList != null) {
            return mFrameBorderResList.size();
        }
        if (material != null) {
            return material.getData_number();
        }
        return -1;
    }

    public int getData_size() {
        if (material != null) {
            return material.getData_size();
        }
        return -1;
    }

    public String getData_zip() {
        if (material != null) {
            return material.getData_zip();
        }
        return "";
    }

    public String getIcon() {
        if (material != null) {
            return material.getIcon();
        }
        return "";
    }

    public int getId() {
        if (material != null) {
            return material.getId();
        }
        return -1;
    }

    public String getImage() {
        if (material != null) {
            return material.getImage();
        }
        return "";
    }

    public String getName() {
        if (material != null) {
            return material.getName();
        }
        return "";
    }

    public String getThumbs() {
        if (material != null) {
            return material.getThumbs();
        }
        return "";
    }

    /**
     * Whether the frame at the given index is local or all its border images are on disk.
     */
    public boolean isResExist(Context context, int index) {
        // Local groups always count as present, whatever the index.
        if (isLocalRes()) {
            return true;
        }

        // Downloaded groups live under the app's external files dir in frame/<uniqid>; if that
        // folder is missing, no frame of the group is present.
        String path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "frame" + File.separator + getUniqid();
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        // Frame folders are numbered from 1 with two digits, so index 0 looks in 01 and index 11
        // in 12. Locale.US keeps the digits ASCII whatever the device language.
        String dirName = String.format(Locale.US, "%02d", index + 1);
        File fdir = new File(path + File.separator + dirName);
        if (fdir.exists() && fdir.isDirectory()) {
            File leftF = new File(fdir, "l.png");
            File topF = new File(fdir, "t.png");
            File rightF = new File(fdir, "r.png");
            File bottomF = new File(fdir, "b.png");
            File lefttopF = new File(fdir, "l-t.png");
            File righttopF = new File(fdir, "r-t.png");
            File leftbottomF = new File(fdir, "l-b.png");
            File rightbottomF = new File(fdir, "r-b.png");
            // All eight piece files must exist; a folder with any piece missing counts as absent.
            if (leftF.exists() && topF.exists() && rightF.exists() && bottomF.exists()
                    && lefttopF.exists() && righttopF.exists() && leftbottomF.exists() && rightbottomF.exists()) {
                return true;
            }
        }

        return false;
    }

    public List<SquareFrameRes> getFrameBorderResList() {
        return mFrameBorderResList;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_rec() {
        return is_rec;
    }

    public SquareOnlineFrameItemRes getMaterial() {
        return material;
    }

    public int getMax_version() {
        return max_version;
    }

    public int getMin_version() {
        return min_version;
    }

    public int getSort_num() {
        return sort_num;
    }

    public String getUniqid() {
        return uniqid;
    }

    public boolean isLocalRes() {
        // An empty list counts as not local, so such a group is checked on disk like a downloaded
        // one.
        if (mFrameBorderResList != null && mFrameBorderResList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Setting a non-empty list makes the group local for isLocalRes, isResExist and getData_num.
     */
    public void setFrameBorderResList(List<SquareFrameRes> mFrameBorderResList) {
        this.mFrameBorderResList = mFrameBorderResList;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }

    public void setMaterial(SquareOnlineFrameItemRes material) {
        this.material = material;
    }

    public void setMax_version(int max_version) {
        this.max_version = max_version;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
}
