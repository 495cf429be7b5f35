package com.miribex.libcollage.frame.res;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.util.List;

/**
 * A frame of the middle-generation editor: the app's frame border (com.miribex.frame.resource)
 * under this editor's names. An online frame (isOnline) is downloaded as a zip of its eight
 * pieces into the app's files (frame/fileName_data/); its pieces are then files there.
 */
public class FrameBorderRes extends com.miribex.frame.resource.FrameBorderRes {

    public boolean isOnline;
    public String onlineIcon;
    public String fileName;
    public String downloadUrl;

    public void setGradientColors(List<Integer> colors) {
        setGradientColorArray(colors);
    }

    public void setGradientOrientation(GradientDrawable.Orientation orientation) {
        setOrientation(orientation);
    }

    public void setBgColor(int color) {
        setDefaultColor(color);
    }

    public void setLeftName(String name) {
        setLeftUri(name);
    }

    public String getLeftName() {
        return getLeftUri();
    }

    public void setRightName(String name) {
        setRightUri(name);
    }

    public String getRightName() {
        return getRightUri();
    }

    public void setTopName(String name) {
        setTopUri(name);
    }

    public String getTopName() {
        return getTopUri();
    }

    public void setBottomName(String name) {
        setBottomUri(name);
    }

    public String getBottomName() {
        return getBottomUri();
    }

    public void setLeftTopName(String name) {
        setLeftTopCornorUri(name);
    }

    public String getLeftTopName() {
        return getLeftTopCornorUri();
    }

    public void setLeftBottomName(String name) {
        setLeftBottomCornorUri(name);
    }

    public String getLeftBottomName() {
        return getLeftBottomCornorUri();
    }

    public void setRightTopName(String name) {
        setRightTopCornorUri(name);
    }

    public String getRightTopName() {
        return getRightTopCornorUri();
    }

    public void setRightBottomName(String name) {
        setRightBottomCornorUri(name);
    }

    public String getRightBottomName() {
        return getRightBottomCornorUri();
    }

    /** What the list shows: the icon's asset URL, or the online icon. */
    public String getIcon() {
        return isOnline ? onlineIcon : getIconFileName();
    }

    /** The folder the frame's zip is unpacked into. */
    public File getDataFolder(Context context) {
        return new File(context.getFilesDir(), "frame/" + fileName + "_data");
    }

    public boolean isDownloaded(Context context) {
        return new File(getDataFolder(context), ".done").exists();
    }

    /** Marks the frame downloaded; its pieces are the files of its folder from now on. */
    public void markDownloaded(Context context) {
        try {
            new File(getDataFolder(context), ".done").createNewFile();
        } catch (java.io.IOException e) {
            return;
        }
        usePieces(context);
    }

    /** Points the pieces at the downloaded files. */
    public void usePieces(Context context) {
        String dir = getDataFolder(context).getAbsolutePath() + "/";
        setLeftName(dir + "l.png");
        setRightName(dir + "r.png");
        setTopName(dir + "t.png");
        setBottomName(dir + "b.png");
        setLeftTopName(dir + "l-t.png");
        setLeftBottomName(dir + "l-b.png");
        setRightTopName(dir + "r-t.png");
        setRightBottomName(dir + "r-b.png");
    }
}
