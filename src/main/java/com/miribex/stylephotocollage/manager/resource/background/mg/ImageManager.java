/*
 * The constructor builds one WBImageRes per entry in NAMES, in that order, each pointing at an
 * asset PNG. The getters then read that list by position or by exact name.
 */
package com.miribex.stylephotocollage.manager.resource.background.mg;

import android.content.Context;

import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The background textures, tiles under assets/bg_texture/ found by their name (texture_14,
 * line_20). The int the callers pass (-1) asks for all of them.
 */
public class ImageManager implements WBManager {

    private static final String[] NAMES = {"texture_14", "line_20"};

    private final List<WBImageRes> resList = new ArrayList<WBImageRes>();

    public ImageManager(Context context, int type) {
        for (String name : NAMES) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconType(WBRes.LocationType.ASSERT);
            // The icon and the image use the same file, so the thumbnail is the full texture.
            res.setIconFileName("bg_texture/" + name + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("bg_texture/" + name + ".png");
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // The index must be in 0..getCount()-1; otherwise List.get throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        for (WBImageRes res : resList) {
            // This is a linear, case-sensitive match on the name. When nothing matches it returns
            // null, which isRes turns into false.
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
