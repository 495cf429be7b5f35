package com.bramerel.suit.collage.widget.frame;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of frames: the local group (frames from the assets' border folders) or a server group
 * whose frames are downloaded into {@code <external files>/frame/<uniqid>/<NN>/}.
 */
public class CollageOnlineGroupFrameRes {

    private String uniqid;
    private String name;
    private int sort_num;
    private int is_lock;
    private String icon;
    private String data_zip;
    private int data_number;
    private boolean localRes;
    private List<CollageFrameBorderRes> frameBorderResList = new ArrayList<>();

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    /** How many frames the group has. */
    public int getData_number() {
        return localRes ? frameBorderResList.size() : data_number;
    }

    public void setData_number(int data_number) {
        this.data_number = data_number;
    }

    public boolean isLocalRes() {
        return localRes;
    }

    public void setLocalRes(boolean localRes) {
        this.localRes = localRes;
    }

    public List<CollageFrameBorderRes> getFrameBorderResList() {
        return frameBorderResList;
    }

    /** The folder a server group is unpacked into. */
    public File getFolder(Context context) {
        return new File(context.getExternalFilesDir(null), "frame/" + uniqid);
    }

    /** Whether the group's frames are on this device. */
    public boolean isResExist(Context context) {
        return localRes || (uniqid != null && new File(getFolder(context), "01/t.png").isFile());
    }
}
