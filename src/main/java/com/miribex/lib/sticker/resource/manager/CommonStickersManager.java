package com.miribex.lib.sticker.resource.manager;

import android.content.Context;

import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One sticker set: the images in a folder of the assets, in the order of their file names, each
 * named by its file name without the extension.
 */
public class CommonStickersManager {

    private final String folder;
    private final List<WBImageRes> resList = new ArrayList<WBImageRes>();
    private Context context;

    public CommonStickersManager(String folder) {
        this.folder = folder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Reads the folder's list of images. */
    public void init() {
        resList.clear();
        String[] files;
        try {
            files = context.getAssets().list(folder);
        } catch (IOException e) {
            return;
        }
        Arrays.sort(files);
        for (String file : files) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(file.substring(0, file.lastIndexOf('.') < 0 ? file.length() : file.lastIndexOf('.')));
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName(folder + "/" + file);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(folder + "/" + file);
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public WBImageRes getRes(int index) {
        return resList.get(index);
    }

    /** The sticker of that name, or null. */
    public WBImageRes getRes(String name) {
        for (WBImageRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
