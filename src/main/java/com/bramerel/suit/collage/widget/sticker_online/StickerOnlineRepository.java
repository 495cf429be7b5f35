/*
 * Keeps one repository per application context. It merges the bundled groups from assets with the
 * server list and derives each server group's downloaded state from files on disk. init must run
 * before bundled groups appear, and loadGroups fills the server list through read and
 * fillDownloaded. download fetches a zip, checks the files again and moves the group to the front
 * of the saved order. getStickerGroups rebuilds the bar's list on every call from bundled, server
 * and the preference string. Events go out with LiveData.setValue, so whatever posts them must run
 * on the main thread.
 */
package com.bramerel.suit.collage.widget.sticker_online;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;
import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.sticker.resource.manager.CommonStickersManager;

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
import sync.MaterialDownloader;

/**
 * The collage editor's stickers: the bundled groups (assets/sticker) and the server's groups
 * (collage/sticker/list.json), downloaded into files/sticker/<groupId>/. A downloaded group has
 * itemCount 2; the downloaded groups keep the order saved as "[a;b]" of their display names.
 * Observers hear through LiveData when the groups change, which group to show and which changed.
 */
public class StickerOnlineRepository {

    /**
     * Relative path passed to MaterialDownloader.fetchText to get the group list.
     */
    public static final String LIST = "collage/sticker/list.json";
    /**
     * Preferences file and key that hold the order string written by writeOrder and parsed by
     * savedOrderList.
     */
    private static final String PREFS = "collage_sticker", ORDER = "group_order";

    public static class StickerGroupsChangedEvent {
    }

    /**
     * What position means depends on the stream. selectGroup posts an index into getStickerGroups,
     * while download posts an index into the server list. handledCount starts at 0 and nothing in
     * this class changes it.
     */
    public static class StickerItemChangedEvent {
        public int position;
        public int handledCount;

        public StickerItemChangedEvent(int position) {
            this.position = position;
        }
    }

    /**
     * getInstance replaces this whenever the application context differs, so lists and events
     * never carry over to another application.
     */
    private static StickerOnlineRepository instance;

    private final Context context;
    /**
     * Each LiveData holds only its latest event, so an observer that registers later still
     * receives the last one posted once it becomes active.
     */
    private final MutableLiveData<StickerGroupsChangedEvent> groupsEvents = new MutableLiveData<>();
    private final MutableLiveData<StickerItemChangedEvent> selectionEvents = new MutableLiveData<>();
    private final MutableLiveData<StickerItemChangedEvent> itemEvents = new MutableLiveData<>();
    /**
     * bundled is filled only by the first successful asset read. server is cleared and refilled by
     * each read.
     */
    private final List<CollageStickerGroupRes> bundled = new ArrayList<>();
    private final List<CollageStickerGroupRes> server = new ArrayList<>();
    /**
     * Set by setPendingOrder and cleared by saveGroupOrder; null means nothing is waiting to be
     * saved.
     */
    private List<String> pendingOrder;
    /**
     * Stops loadGroups from starting a second fetch while one is pending; both callbacks reset it.
     */
    private boolean loading;

    private StickerOnlineRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StickerOnlineRepository getInstance(Context context) {
        // a new application (a new process) starts afresh
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StickerOnlineRepository(context);
        }
        return instance;
    }

    /** Reads the bundled groups once and tells the observers the groups. */
    public void init(Context context) {
        // Only a call that finds bundled empty reads the assets. Later calls just post the groups
        // event again, so observers refresh without the bundled groups being added twice.
        if (bundled.isEmpty()) {
            try {
                // the folders under sticker/ (some asset managers list the files below them too)
                java.util.Set<String> folders = new java.util.TreeSet<>();
                for (String entry : this.context.getAssets().list("sticker")) {
                    // Only the first path segment is kept, and the TreeSet drops duplicates and
                    // sorts the names, so bundled groups appear in alphabetical order of their
                    // folders.
                    folders.add(entry.split("/")[0]);
                }
                for (String folder : folders) {
                    CommonStickersManager manager = new CommonStickersManager("sticker/" + folder);
                    manager.setContext(this.context);
                    manager.init();
                    CollageStickerGroupRes group = new CollageStickerGroupRes(this.context);
                    group.setGroupId(folder);
                    group.setDisplayName(folder);
                    group.t(folder);
                    for (int i = 0; i < manager.getCount(); i++) {
                        WBImageRes res = manager.getRes(i);
                        // Asset stickers use ASSERT for both the icon and the image, with the
                        // image file name as the path for both.
                        group.addResource(sticker(res.getName(), WBRes.LocationType.ASSERT, res.getImageFileName()));
                    }
                    bundled.add(group);
                }
            } catch (IOException e) {
                // no bundled stickers
            }
        }
        // Posted even when reading the assets threw, so observers always get an answer from init.
        groupsEvents.setValue(new StickerGroupsChangedEvent());
    }

    /**
     * Builds a sticker whose icon and image come from the same path and location type.
     */
    private StickerRes sticker(String name, WBRes.LocationType location, String path) {
        StickerRes res = new StickerRes();
        res.init(context);
        res.setName(name);
        res.setIconType(location);
        res.setIconFileName(path);
        res.setLocation(location);
        res.setImageFileName(path);
        return res;
    }

    /** Fetches the server's group list (once at a time); observers hear when it arrives. */
    public void loadGroups(Context context) {
        // A call made during a fetch is dropped, not queued; the pending fetch's event answers
        // both callers.
        if (loading) {
            return;
        }
        loading = true;
        // The context argument is not used here; the repository's application context is passed
        // instead.
        MaterialDownloader.fetchText(this.context, LIST, new MaterialDownloader.TextCallback() {
            @Override
            public void onText(String text) {
                loading = false;
                try {
                    // read clears server before parsing. A JSONException therefore leaves only the
                    // groups parsed before the bad entry, and no event is posted.
                    read(new JSONArray(text));
                } catch (JSONException e) {
                    return;
                }
                groupsEvents.setValue(new StickerGroupsChangedEvent());
            }

            @Override
            public void onFail() {
                loading = false;
                groupsEvents.setValue(new StickerGroupsChangedEvent());
            }
        });
    }

    /**
     * True once any server group has been read, so an empty list from the server also counts as
     * not loaded.
     */
    public boolean isLoaded() {
        return !server.isEmpty();
    }

    /**
     * groupId must be present because getString throws without it. The other fields fall back to
     * optString defaults, and a missing children array gives a group with no children.
     */
    private void read(JSONArray list) throws JSONException {
        server.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            CollageStickerGroupRes group = new CollageStickerGroupRes(context);
            group.setGroupId(o.getString("groupId"));
            group.setDisplayName(o.optString("displayName"));
            group.t(o.optString("displayName"));
            group.setIconPath(o.optString("iconPath"));
            group.setCoverUrl(o.optString("coverUrl"));
            group.setZipName(o.optString("zipName"));
            JSONArray children = o.optJSONArray("children");
            List<CollageStickerGroupRes> items = new ArrayList<>();
            for (int c = 0; children != null && c < children.length(); c++) {
                CollageStickerGroupRes child = new CollageStickerGroupRes(context);
                child.setFileName(children.getJSONObject(c).optString("fileName"));
                items.add(child);
            }
            group.setChildren(items);
            // Downloaded state is read from disk, so groups fetched in an earlier run are
            // recognised at once. A group with no children passes every check and is marked
            // downloaded.
            fillDownloaded(group);
            server.add(group);
        }
    }

    private File folder(CollageStickerGroupRes group) {
        // For groupId abc this is <filesDir>/sticker/abc. download unpacks there, and
        // fillDownloaded looks there.
        return new File(context.getFilesDir(), "sticker/" + group.getGroupId());
    }

    /** Marks the group downloaded (itemCount 2) with its stickers when all its files are there. */
    private void fillDownloaded(CollageStickerGroupRes group) {
        // Cleared first so that a repeated call, such as the one after download, does not append a
        // second copy of the stickers.
        group.getResources().clear();
        File dir = folder(group);
        for (CollageStickerGroupRes child : group.getChildren()) {
            File file = new File(dir, child.getFileName());
            // A single missing file undoes the whole group: its resources are cleared and
            // itemCount set to 0, while localPath is left as it was.
            if (!file.isFile()) {
                group.getResources().clear();
                group.setItemCount(0);
                return;
            }
            group.addResource(sticker(child.getFileName(), WBRes.LocationType.CACHE, file.getAbsolutePath()));
        }
        group.setItemCount(2);
        group.setLocalPath(dir.getAbsolutePath());
    }

    /** Downloads the server group at index; on success it leads the saved order. */
    public void download(final int index, final MaterialDownloader.ZipCallback callback) {
        // index is a position in the server list (getGroups), not in getStickerGroups. An
        // out-of-range index throws before any download starts.
        final CollageStickerGroupRes group = server.get(index);
        MaterialDownloader.downloadZip(context, group.getZipName(), folder(group), new MaterialDownloader.ZipCallback() {
            @Override
            public void onProgress(int percent) {
                callback.onProgress(percent);
            }

            @Override
            public void onDone(boolean ok) {
                if (ok) {
                    fillDownloaded(group);
                    // The name is removed wherever it was and inserted at 0, so a download never
                    // duplicates it. For example, [b;a] becomes [a;b] after a is downloaded.
                    List<String> order = savedOrderList();
                    order.remove(group.getDisplayName());
                    order.add(0, group.getDisplayName());
                    writeOrder(order);
                    groupsEvents.setValue(new StickerGroupsChangedEvent());
                    itemEvents.setValue(new StickerItemChangedEvent(index));
                }
                // The caller hears the result only after the group, the order and the events have
                // been updated, so its callback already sees the group as downloaded.
                callback.onDone(ok);
            }
        });
    }

    /** Tells the sticker bar to show the server group at index. */
    public void selectGroup(int index) {
        CollageStickerGroupRes group = server.get(index);
        // indexOf gives -1 when the group is not in the bar's list. With 3 bundled groups and this
        // group first in the saved order, it posts 3.
        selectionEvents.setValue(new StickerItemChangedEvent(getStickerGroups().indexOf(group)));
    }

    // ---- the lists

    /** The groups the sticker bar shows: the bundled ones, then the downloaded ones in the saved order. */
    public List<CollageStickerGroupRes> getStickerGroups() {
        // A new list on each call, so changing it does not affect the repository.
        List<CollageStickerGroupRes> groups = new ArrayList<>(bundled);
        for (String name : savedOrderList()) {
            for (CollageStickerGroupRes group : server) {
                // Groups are matched by display name. A downloaded group whose name is not in the
                // saved order is not shown.
                if (group.getItemCount() == 2 && name.equals(group.getDisplayName())) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /** The server's groups, for the store. */
    public List<CollageStickerGroupRes> getGroups() {
        // The live list itself: read replaces its contents in place, so anyone holding it sees
        // later loads.
        return server;
    }

    /** The server's groups as loaded. */
    public List<CollageStickerGroupRes> getLoadedGroups() {
        // A copy, so later reads do not change it.
        return new ArrayList<>(server);
    }

    // ---- the order

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The downloaded groups' display names, as "[a;b]"; null when none was saved. */
    public String getSavedOrder() {
        return prefs().getString(ORDER, null);
    }

    private List<String> savedOrderList() {
        String saved = getSavedOrder();
        List<String> names = new ArrayList<>();
        // The brackets are stripped and the rest split on ';'. For example, "[a;b]" gives [a, b],
        // while null or "[]" gives an empty list, so a display name must not contain ';'.
        if (saved != null && saved.length() > 2) {
            names.addAll(Arrays.asList(saved.substring(1, saved.length() - 1).split(";")));
        }
        return names;
    }

    private void writeOrder(List<String> names) {
        // apply writes to disk in the background, but a read through prefs right after already
        // sees the new string.
        prefs().edit().putString(ORDER, "[" + android.text.TextUtils.join(";", names) + "]").apply();
    }

    /** Holds a new order of the downloaded groups (display names) until saveGroupOrder. */
    public void setPendingOrder(List<String> names) {
        // Copied, so later changes to the caller's list do not change what gets saved.
        pendingOrder = new ArrayList<>(names);
    }

    /** Saves the order held and tells the observers. */
    public void saveGroupOrder() {
        // Without an earlier setPendingOrder this does nothing and posts no event.
        if (pendingOrder != null) {
            writeOrder(pendingOrder);
            pendingOrder = null;
            groupsEvents.setValue(new StickerGroupsChangedEvent());
        }
    }

    // ---- observers

    public void observeGroups(LifecycleOwner owner, Observer<StickerGroupsChangedEvent> observer) {
        groupsEvents.observe(owner, observer);
    }

    public void observeItemSelection(LifecycleOwner owner, Observer<StickerItemChangedEvent> observer) {
        selectionEvents.observe(owner, observer);
    }

    public void observeItemChanges(LifecycleOwner owner, Observer<StickerItemChangedEvent> observer) {
        itemEvents.observe(owner, observer);
    }

    /**
     * LiveData also drops these observers by itself once the owner is destroyed.
     */
    public void removeObservers(LifecycleOwner owner) {
        groupsEvents.removeObservers(owner);
        selectionEvents.removeObservers(owner);
        itemEvents.removeObservers(owner);
    }

    /**
     * Same as removeObservers.
     */
    public void unregister(LifecycleOwner owner) {
        removeObservers(owner);
    }

    public void removeGroupObservers(LifecycleOwner owner) {
        groupsEvents.removeObservers(owner);
    }

    public void removeItemObservers(LifecycleOwner owner) {
        selectionEvents.removeObservers(owner);
        itemEvents.removeObservers(owner);
    }

    /** Nothing is held for a bar: the groups stay for the next one. */
    public void release() {
    }
}
