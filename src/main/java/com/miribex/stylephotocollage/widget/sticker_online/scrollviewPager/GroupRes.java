package com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker group of the online list: its id, name, pay type (0 free, 1 paid, 2 owned), banner
 * order (above 0: shown in the banner), file count, and the addresses of its icon, cover, banner,
 * zip and sticker images. State 0 not downloaded, 1 downloading, 2 downloaded (its stickers then
 * come from its files).
 */
public class GroupRes extends WBRes {

    public enum GroupType {
        ONLINE, SDCARD
    }

    private String id;
    private int payType;
    private int bannerOrder;
    private int fileCount;
    private String url;
    private String coverUrl;
    private String bannerUrl;
    private String downloadUrl;
    private final List<String> stickerUrls = new ArrayList<String>();
    private int state = 0;
    private GroupType groupType = GroupType.ONLINE;
    private String path;
    private final List<WBRes> stickers = new ArrayList<WBRes>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return getName();
    }

    public String getUniqueName() {
        return id;
    }

    /** A free group once downloaded is owned: 2. */
    public int getPayType() {
        return state == 2 && payType == 0 ? 2 : payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getBannerOrder() {
        return bannerOrder;
    }

    public void setBannerOrder(int bannerOrder) {
        this.bannerOrder = bannerOrder;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /** The icon's address. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /** The zip of the group's sticker files. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The addresses of the sticker images shown before the group is downloaded. */
    public List<String> getStickerUrls() {
        return stickerUrls;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    /** The icon file of a downloaded group. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<WBRes> getStickers() {
        return stickers;
    }

    public List<WBRes> getStickerList() {
        return stickers;
    }

    public void addSticker(WBRes sticker) {
        stickers.add(sticker);
    }
}
