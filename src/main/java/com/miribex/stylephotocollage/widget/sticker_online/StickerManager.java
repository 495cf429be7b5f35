package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.online.StickerConfigLoader;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sticker.StickerRes;
import storage.StorageUtils;
import utils.RedPointPrefs;

/**
 * The online sticker catalogue. The list fetched from the materials server is stored under
 * ("config", "stickerconfig"); reloadConfig reads it into groups in its order, the index space of
 * "group_order". A group whose files lie in <cache>/<id>/ is downloaded. The user's order of the
 * downloaded groups is the sort string ";id1;id2;". Changes reach the screens as LiveData events.
 */
public class StickerManager {

    /** Stickers on one page of the sticker bar. */
    public static final int PAGE_SIZE = 10;

    private static StickerManager instance;

    public static class GroupsChangeEvent {
    }

    public static class ItemChangeEvent {
        /** The group to show; -1 none. */
        public int groupIndex = -1;
        /** Raised by each receiver that handles the event. */
        public int handledCount = 0;
        public int position = 0;
    }

    private final Context context;
    private final MutableLiveData<GroupsChangeEvent> groupsEvents = new MutableLiveData<GroupsChangeEvent>();
    private final MutableLiveData<ItemChangeEvent> itemEvents = new MutableLiveData<ItemChangeEvent>();
    private List<GroupRes> groups = new ArrayList<GroupRes>();
    private List<String> order;
    private String currentGroupName;

    private StickerManager(Context context) {
        this.context = context.getApplicationContext();
        reloadConfig();
        // No list kept: fetched once and stored as the store stores it; a failure leaves the groups as they are.
        if (groups.isEmpty()) {
            StickerConfigLoader.getInstance(this.context).load(new StickerConfigLoader.ConfigCallback() {
                @Override
                public void onSuccess(String content) {
                    RedPointPrefs.putString(StickerManager.this.context, "config", "stickerconfig", content);
                    reloadConfig();
                }

                @Override
                public void onFailure(IOException e) {
                }
            });
        }
    }

    public static synchronized StickerManager getInstance(Context context) {
        // A manager serves one application and reads that application's files.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StickerManager(context);
        }
        return instance;
    }

    public void addGroupsChangeObserver(LifecycleOwner owner, Observer<GroupsChangeEvent> observer) {
        groupsEvents.observe(owner, observer);
    }

    public void observeGroups(LifecycleOwner owner, Observer<GroupsChangeEvent> observer) {
        addGroupsChangeObserver(owner, observer);
    }

    public void addItemChangeObserver(LifecycleOwner owner, Observer<ItemChangeEvent> observer) {
        itemEvents.observe(owner, observer);
    }

    public void observeItemChange(LifecycleOwner owner, Observer<ItemChangeEvent> observer) {
        addItemChangeObserver(owner, observer);
    }

    private static <T> void post(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    /**
     * Reads the stored list into groups and marks the downloaded ones; posts a groups event unless
     * no list is stored (the bar reads a first page).
     */
    public synchronized void reloadConfig() {
        groups = parse(RedPointPrefs.getValue(context, "config", "stickerconfig"));
        if (!groups.isEmpty()) {
            post(groupsEvents, new GroupsChangeEvent());
        }
    }

    private List<GroupRes> parse(String config) {
        List<GroupRes> list = new ArrayList<GroupRes>();
        if (config == null || config.isEmpty()) {
            return list;
        }
        String base = context.getString(R.string.materials_base_url);
        try {
            JSONArray array = new JSONObject(config).getJSONArray("groups");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GroupRes g = new GroupRes();
                g.setId(o.getString("id"));
                g.setName(o.getString("name"));
                g.setPayType(o.optInt("payType"));
                g.setBannerOrder(o.optInt("bannerOrder"));
                g.setFileCount(o.optInt("fileCount"));
                g.setUrl(base + o.optString("icon"));
                g.setCoverUrl(base + o.optString("cover"));
                g.setBannerUrl(base + o.optString("banner"));
                g.setDownloadUrl(base + o.optString("zip"));
                JSONArray images = o.optJSONArray("stickers");
                for (int j = 0; images != null && j < images.length(); j++) {
                    g.getStickerUrls().add(base + images.getString(j));
                }
                fillStickers(g);
                list.add(g);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /** Files in <cache>/<id>/ make the group downloaded, its stickers those files; else the list's images. */
    private void fillStickers(GroupRes g) {
        String cache = StorageUtils.getCachePath(context);
        File[] files = new File(cache + "/" + g.getId()).listFiles();
        g.getStickers().clear();
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            g.setState(2);
            g.setGroupType(GroupRes.GroupType.SDCARD);
            g.setPath(cache + "/icons/" + g.getId());
            for (int i = 0; i < files.length; i++) {
                g.addSticker(createSticker(g.getId(), files[i].getAbsolutePath(), i, WBRes.LocationType.CACHE));
            }
        } else {
            for (int i = 0; i < g.getStickerUrls().size(); i++) {
                g.addSticker(createSticker(g.getId(), g.getStickerUrls().get(i), i, WBRes.LocationType.ONLINE));
            }
        }
    }

    public StickerRes createSticker(String group, String path, int index, WBRes.LocationType type) {
        StickerRes res = new com.miribex.stylephotocollage.widget.sticker_online.StickerRes();
        res.setContext(context);
        res.setName(group + "_" + index);
        res.setIconType(type);
        res.setIconFileName(path);
        res.setImageType(type);
        res.setImageFileName(path);
        return res;
    }

    /** All groups in the list's order. */
    public synchronized List<GroupRes> getGroups() {
        return groups;
    }

    public List<GroupRes> getAllGroups() {
        return getGroups();
    }

    /** The downloaded groups in the sort string's order, then the rest in the list's order. */
    public synchronized List<GroupRes> getSortedGroups() {
        List<GroupRes> sorted = new ArrayList<GroupRes>();
        for (String id : getSortString().split(";")) {
            for (GroupRes g : groups) {
                if (g.getState() == 2 && g.getId().equals(id) && !sorted.contains(g)) {
                    sorted.add(g);
                }
            }
        }
        for (GroupRes g : groups) {
            if (!sorted.contains(g)) {
                sorted.add(g);
            }
        }
        return sorted;
    }

    /** Pages per group of getSortedGroups() in the sticker bar: PAGE_SIZE stickers a page, one download page if not downloaded. */
    public synchronized int[] getGroupCounts() {
        List<GroupRes> sorted = getSortedGroups();
        int[] counts = new int[sorted.size()];
        for (int i = 0; i < counts.length; i++) {
            GroupRes g = sorted.get(i);
            int n = g.getStickers().size();
            counts[i] = g.getState() == 2 && n > 0 ? (n + PAGE_SIZE - 1) / PAGE_SIZE : 1;
        }
        return counts;
    }

    public String getSortString() {
        String s = RedPointPrefs.getValue(context, "config", "stickersort");
        return s == null ? "" : s;
    }

    public void setSortString(String sort) {
        RedPointPrefs.setValue(context, "config", "stickersort", sort);
    }

    /** The downloaded groups' ids in their order, as ";id1;id2;" (empty when none). */
    public String getGroupOrder() {
        StringBuilder sb = new StringBuilder();
        for (GroupRes g : getSortedGroups()) {
            if (g.getState() == 2) {
                sb.append(';').append(g.getId());
            }
        }
        return sb.length() == 0 ? "" : sb.append(';').toString();
    }

    /** The order of the downloaded groups' ids chosen on the order screen; saveGroupOrder keeps it. */
    public void setSortOrder(List<String> ids) {
        order = new ArrayList<String>(ids);
    }

    /** Keeps the order handed over by setSortOrder as the sort string and posts a groups event. */
    public void saveGroupOrder() {
        if (order == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(";");
        for (String id : order) {
            sb.append(id).append(';');
        }
        setSortString(sb.toString());
        order = null;
        post(groupsEvents, new GroupsChangeEvent());
    }

    /** The index of a group in getGroups(), the group_order of its download screen. */
    public synchronized int getGroupIndex(GroupRes group) {
        return groups.indexOf(group);
    }

    /** The group last opened from its download screen. */
    public void setCurrentGroupName(String name) {
        currentGroupName = name;
    }

    /** Logs the group chosen for use on its download screen. */
    public void recordSelection(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("group", name);
        FirebaseAnalytics.getInstance(context).logEvent("sticker_group_select", bundle);
    }

    /** Asks the sticker bar to show the group at this index of getGroups(), at its place in getSortedGroups(). */
    public void setGroupOrder(int groupIndex) {
        ItemChangeEvent event = new ItemChangeEvent();
        event.groupIndex = getSortedGroups().indexOf(getGroups().get(groupIndex));
        post(itemEvents, event);
    }
}
