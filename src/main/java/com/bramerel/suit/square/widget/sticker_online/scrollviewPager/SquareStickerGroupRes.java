/*
 * Holds one sticker group: its ids, server URLs, file count, numeric type, download state and the
 * list of sticker resources shown for it. setState(2) also sets type 2, which ties the download
 * state to the type-based ordering of the catalogue.
 */
package com.bramerel.suit.square.widget.sticker_online.scrollviewPager;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker group of the catalogue. Type 0: on the server, not downloaded; 1: bundled in the
 * assets; 2: downloaded. Its items are stickers (for type 0, previews on the server).
 */
public class SquareStickerGroupRes extends WBRes {
    public enum GroupType {
        /**
         * ASSERT, ONLINE and SDCARD mark where the items come from; a new group starts as ONLINE.
         */
        ASSERT, ONLINE, SDCARD
    }

    private String id;
    private String groupName;
    private String bannerUrl;
    private String downloadUrl;
    /**
     * For server groups this is set from the list's children count; for asset groups, from the
     * number of files in the folder.
     */
    private int fileCount;
    private int type;
    private int state;
    private GroupType groupType = GroupType.ONLINE;
    private final List<WBRes> items = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 0 idle, 1 downloading, 2 downloaded (the group is then of type 2). */
    public void setState(int state) {
        this.state = state;
        // Only state 2 changes the type; setting 0 or 1 leaves the type as it was.
        if (state == 2) {
            type = 2;
        }
    }

    public int getState() {
        return state;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    /**
     * getItems and getStickers return the same live list, and addItem appends to it.
     */
    public List<WBRes> getItems() {
        return items;
    }

    public void addItem(WBRes item) {
        items.add(item);
    }

    public List<WBRes> getStickers() {
        return items;
    }

    public int getStickerCount() {
        return items.size();
    }
}
