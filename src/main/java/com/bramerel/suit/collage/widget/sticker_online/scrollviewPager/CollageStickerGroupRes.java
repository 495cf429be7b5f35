/*
 * Holds one sticker group as a WBRes: display strings, layout numbers, paths and URLs, plus a
 * mutable list of member resources and a list of child groups. Callers fill it through setters or
 * addResource and read it back through getters. getResources and getChildren hand out the live
 * lists, so edits made through them change this object. copy builds a new instance field by field
 * through the same setters, so the copy gets fresh empty lists and no Context rather than sharing
 * them.
 */
package com.bramerel.suit.collage.widget.sticker_online.scrollviewPager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class CollageStickerGroupRes extends WBRes {

    /**
     * Starts empty and only grows through addResource or through edits on the list returned by
     * getResources; duplicates and null are appended as given.
     */
    private List<WBRes> resources = new ArrayList<WBRes>();
    private int orderIndex = 0;
    /**
     * Kept as a string with default "0"; it is stored and returned as is, never parsed here.
     */
    private String backgroundColor = "0";
    /**
     * Null until setGroupType is called; neither constructor nor copy assigns it.
     */
    private GroupType groupType;
    private String iconPath;
    private int rowCount = 0;
    private int columnCount = 0;
    /**
     * Starts null and changes only through the filter in setThumbnail.
     */
    private String thumbnail = null;
    /**
     * Public, so it can be written directly as well as through setSortOrder.
     */
    public int sortOrder;
    private String groupId;
    private String path;

    private int itemCount = 0;
    private String imageUrl;
    private int rank;
    private String title;
    private Context context;

    public void setThumbnail(String thumbnail) {
        // Rejects null, the empty string and the literal text "null" by keeping the previous value
        // instead of clearing it; for example, setThumbnail("null") after setThumbnail("a.png")
        // still leaves "a.png".
        if (thumbnail != null && !thumbnail.isEmpty() && !thumbnail.equals("null")) {
            this.thumbnail = thumbnail;
        }
    }


    /**
     * Leaves context null; copy builds its result with this constructor.
     */
    public CollageStickerGroupRes() {
    }

    String displayName="";



    int style=0;
    int layoutType=0;
    int spanCount=0;
    int viewType=0;

    /**
     * Stays -1 until setSelectedIndex is called; copy carries the current value over.
     */
    int selectedIndex=-1;

    String cacheKey="";

    /**
     * Copies the display, layout, path, URL and text fields and the selection index into a new
     * instance. Not carried over are resources, children, groupType, itemCount, title, zipName,
     * fileName, extra, context and the value h returns. The copy therefore has empty lists and a
     * null group type.
     */
    public CollageStickerGroupRes copy(){
        CollageStickerGroupRes t=new CollageStickerGroupRes();

        t.setDisplayName(getDisplayName());
        t.setOrderIndex(getOrderIndex());
        t.setBackgroundColor(getBackgroundColor());
        t.setStyle(getStyle());
        t.setLayoutType(getLayoutType());

        t.setSortOrder(getSortOrder());
        t.setRowCount(getRowCount());
        t.setColumnCount(getColumnCount());
        t.setSpanCount(getSpanCount());
        t.setViewType(getViewType());

        t.setSelectedIndex(getSelectedIndex());
        t.setLocalPath(getLocalPath());
        t.setDescription(getDescription());
        t.setLabel(getLabel());
        t.setCacheKey(getCacheKey());

        t.setGroupId(getGroupId());
        t.setIconFileName(getIconSource());
        t.setImageUrl(getImageUrl());
        t.setIconPath(getIconPath());
        t.setPath(getPath());

        t.setSubtitle(getSubtitle());
        t.setRank(getRank());
        t.setCoverUrl(getCoverUrl());

        // Goes through the filtering setter, so a null thumbnail on the source leaves the copy's
        // default null unchanged.
        t.setThumbnail(getThumbnail());

        return t;
    }

    public String getIconPath() {
        return iconPath;
    }


    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * setChildren replaces this reference with the one it is given, so the list may become null or
     * be shared with the caller.
     */
    List<CollageStickerGroupRes> children = new ArrayList<>();

    public List<CollageStickerGroupRes> getChildren() {
        return children;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }


    public String getZipName() {
        return zipName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getStyle() {
        return style;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getViewType() {
        return viewType;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public List<WBRes> getResources() {
        return resources;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }



    public String getCacheKey() {
        return cacheKey;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getRank() {
        return rank;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLabel() {
        return label;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    String label="";
    String subtitle="";
    String coverUrl="";

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    String zipName="";
    String name="";

    /**
     * Returns the name field, which only the t override below assigns.
     */
    @Override
    public String h() {
        return name;
    }

    String fileName="";
    String extra="";

    /**
     * Keeps the Context for this instance only; copy does not pass it on.
     */
    public CollageStickerGroupRes(Context context) {
        this.context = context;
    }

    public enum GroupType {
        ASSERT, ONLINE, SDCARD
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setChildren(List<CollageStickerGroupRes> children) {
        this.children = children;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Stores the argument in the field that h returns.
     */
    @Override
    public void t(String name) {
        this.name = name;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    String description="";

    public void setDescription(String description) {
        this.description = description;
    }

    String localPath="";

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Appends to the end, so list order follows call order.
     */
    public void addResource(WBRes resource) {
        resources.add(resource);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
