package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;

import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

/** A sticker group's place in the catalogue's list, the index the download screen opens. */
public class GroupOrderHelper {

    private final StickerManager manager;

    private GroupOrderHelper(Context context) {
        manager = StickerManager.getInstance(context);
    }

    public static GroupOrderHelper getInstance(Context context) {
        return new GroupOrderHelper(context);
    }

    public int getGroupOrder(GroupRes group) {
        return manager.getGroupIndex(group);
    }
}
