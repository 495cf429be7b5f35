/*
 * Builds the sticker catalogue from two sources and keeps it in one shared list: folders under the
 * bundled "sticker" assets, and a JSON list fetched from the materials server. loadGroups fetches
 * and builds both parts on a worker thread, then on the main thread replaces the list, reorders it
 * with applyOrder and posts a GroupsEvent. A server group whose cache folder already holds all its
 * files becomes a downloaded group with local items; the others point at server URLs. The saved
 * order string lives in SharedPreferences. selectGroup reorders the list, reposts the groups event
 * and posts a SelectionEvent carrying the group's new index.
 */
package com.bramerel.suit.square.widget.sticker_online;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;
import com.miribex.stylephotocollage.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import download.ResourceDownloader;
import sticker.StickerRes;
import storage.PathUtil;

/**
 * The square editors' sticker catalogue, one list: the asset groups, then the downloaded groups in
 * the saved ";id;id;" order, then the server's other groups (collage/sticker/list.json). The store's
 * positions index the same list. Changes are told to LifecycleOwners as groups and selection events.
 */
public class StickerManager {

    /** The group list changed. */
    public static class GroupsEvent {
    }

    /** A group was chosen (downloaded or applied); -1 is none. */
    public static class SelectionEvent {
        /**
         * An index into getGroups() taken after the reorder that selectGroup performs.
         */
        public int groupIndex;
        public int deliveryCount;

        SelectionEvent(int groupIndex) {
            this.groupIndex = groupIndex;
        }
    }

    /**
     * One manager per process, created lazily by getInstance under the class lock.
     */
    private static StickerManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * The worker posts its results here, because LiveData.setValue and the group lists are used on
     * the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MutableLiveData<GroupsEvent> groupsEvent = new MutableLiveData<>();
    private final MutableLiveData<SelectionEvent> selectionEvent = new MutableLiveData<>();
    /**
     * groups is the whole catalogue in display order; extraGroups keeps only the server groups, in
     * list.json order.
     */
    private final List<SquareStickerGroupRes> groups = new ArrayList<>();
    private final List<SquareStickerGroupRes> extraGroups = new ArrayList<>();
    /**
     * Set while a fetch runs, so a second loadGroups call during that time returns at once. It is
     * cleared on the main thread once the list is rebuilt.
     */
    private boolean loading;
    private String currentGroup;

    private StickerManager(Context context) {
        // Keeping the application context stops the singleton from holding on to the Activity that
        // first asked for it.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("square_stickers", Context.MODE_PRIVATE);
    }

    public static synchronized StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager(context);
        }
        return instance;
    }

    public static StickerManager from(Context context) {
        return getInstance(context);
    }

    /** Fetches the server's list off the UI thread, rebuilds the catalogue and posts a groups event. */
    public void loadGroups(Context ctx) {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File list = new File(PathUtil.getCacheDir(context), "list.json");
                try {
                    // Downloading to a .tmp file and then renaming it keeps a half-fetched list
                    // from replacing the one kept from a previous run.
                    File tmp = new File(list.getPath() + ".tmp");
                    ResourceDownloader.fetch(context.getString(R.string.materials_base_url) + "collage/sticker/list.json", tmp);
                    tmp.renameTo(list);
                } catch (Exception e) {
                    // offline: the list fetched last time, if any
                }
                // Both lists are built on the worker, because building them reads the assets, the
                // cache folder and the JSON file.
                final List<SquareStickerGroupRes> assets = assetGroups();
                final List<SquareStickerGroupRes> server = serverGroups(list);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Asset groups go first and server groups after them; applyOrder then
                        // moves the downloaded ones up to just after the assets.
                        groups.clear();
                        groups.addAll(assets);
                        groups.addAll(server);
                        extraGroups.clear();
                        extraGroups.addAll(server);
                        applyOrder();
                        loading = false;
                        // A new event object is posted each time, so observers are told even when
                        // nothing in the list changed.
                        groupsEvent.setValue(new GroupsEvent());
                    }
                });
            }
        }).start();
    }

    private List<SquareStickerGroupRes> assetGroups() {
        List<SquareStickerGroupRes> list = new ArrayList<>();
        // A failure anywhere stops the scan, but the groups already built are kept.
        try {
            for (String dir : assetFolders(context, "sticker")) {
                // Asset groups use the folder name as both id and name, with type 1.
                SquareStickerGroupRes group = group(dir, dir, 1);
                group.setGroupType(SquareStickerGroupRes.GroupType.ASSERT);
                String[] files = context.getAssets().list("sticker/" + dir);
                // Sorting the file names keeps each sticker's index, and so its name, the same
                // from run to run.
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    group.addItem(createItem(dir, "sticker/" + dir + "/" + files[i], i, WBRes.LocationType.ASSERT));
                }
                group.setFileCount(files.length);
                list.add(group);
            }
        } catch (Exception e) {
            // no bundled stickers
        }
        return list;
    }

    /** The folders directly under an assets folder, sorted (a listing may name their files as folder/file). */
    public static java.util.SortedSet<String> assetFolders(Context context, String folder) throws java.io.IOException {
        java.util.SortedSet<String> dirs = new java.util.TreeSet<>();
        for (String name : context.getAssets().list(folder)) {
            // Keeps the part before the first slash, so "hearts/1.png" and "hearts" both yield
            // "hearts"; the TreeSet then drops duplicates and sorts.
            dirs.add(name.split("/")[0]);
        }
        return dirs;
    }

    private List<SquareStickerGroupRes> serverGroups(File list) {
        List<SquareStickerGroupRes> result = new ArrayList<>();
        // If no list has been fetched, now or earlier, there are no server groups.
        if (!list.isFile()) {
            return result;
        }
        String base = context.getString(R.string.materials_base_url);
        // A malformed entry ends the parse, but groups read before it are kept.
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String zip = o.getString("zipName");
                JSONArray children = o.getJSONArray("children");
                SquareStickerGroupRes group = group(o.getString("groupId"), o.getString("displayName"), 0);
                // Server paths in the JSON are relative, so each is prefixed with the materials
                // base URL.
                group.setIconFileName(base + o.getString("iconPath"));
                group.setBannerUrl(base + o.getString("coverUrl"));
                group.setDownloadUrl(base + zip);
                group.setFileCount(children.length());
                File dir = new File(PathUtil.getCacheDir(context), group.getId());
                String[] files = dir.list();
                // A group counts as downloaded only when its cache folder, named after the group
                // id, holds exactly as many files as the list names children. setState(2) then
                // also makes its type 2.
                if (files != null && files.length == children.length()) {
                    Arrays.sort(files);
                    group.setState(2);
                    group.setGroupType(SquareStickerGroupRes.GroupType.SDCARD);
                    for (int n = 0; n < files.length; n++) {
                        group.addItem(createItem(dir.getName(), new File(dir, files[n]).getAbsolutePath(), n, WBRes.LocationType.CACHE));
                    }
                } else {
                    // Otherwise the items are previews in a server folder named after the zip
                    // without ".zip". For example, zipName "pack/cats.zip" with child "a.png"
                    // gives base + "pack/cats/a.png".
                    String folder = base + zip.substring(0, zip.length() - ".zip".length()) + "/";
                    for (int n = 0; n < children.length(); n++) {
                        group.addItem(createItem(group.getId(), folder + children.getJSONObject(n).getString("fileName"), n, WBRes.LocationType.ONLINE));
                    }
                }
                result.add(group);
            }
        } catch (Exception e) {
            // an unreadable list adds no server group
        }
        return result;
    }

    /**
     * type is 0 for server groups and 1 for asset groups; the name is stored both as name and as
     * group name.
     */
    private SquareStickerGroupRes group(String id, String name, int type) {
        SquareStickerGroupRes group = new SquareStickerGroupRes();
        group.setContext(context);
        group.setId(id);
        group.setName(name);
        group.setGroupName(name);
        group.setType(type);
        return group;
    }

    /** Downloaded groups follow the saved order, after the asset groups and before the others. */
    private void applyOrder() {
        List<SquareStickerGroupRes> ordered = new ArrayList<>();
        List<SquareStickerGroupRes> downloaded = new ArrayList<>();
        List<SquareStickerGroupRes> rest = new ArrayList<>();
        // Splits the groups by type: asset groups (1) seed ordered, downloaded groups (2) wait for
        // the saved order, and the rest (0) go last.
        for (SquareStickerGroupRes g : groups) {
            (g.getType() == 1 ? ordered : g.getType() == 2 ? downloaded : rest).add(g);
        }
        String sort = getSortString();
        // Example: with saved ";y;x;", the ids met are y then x, so downloaded groups x and y land
        // as y, x right after the assets.
        for (String id : sort.split(";")) {
            for (SquareStickerGroupRes g : downloaded) {
                if (g.getId().equals(id)) {
                    ordered.add(g);
                }
            }
        }
        // Downloaded groups missing from the saved string keep their relative order and come after
        // the ones that were ordered.
        for (SquareStickerGroupRes g : downloaded) {
            if (!ordered.contains(g)) {
                ordered.add(g);
            }
        }
        ordered.addAll(rest);
        // The list object itself is refilled rather than replaced, so callers holding the result
        // of getGroups see the new order.
        groups.clear();
        groups.addAll(ordered);
    }

    /**
     * Returns the live list, not a copy; it changes whenever the catalogue is rebuilt or
     * reordered. getAllGroups returns the same list.
     */
    public List<SquareStickerGroupRes> getGroups() {
        return groups;
    }

    public List<SquareStickerGroupRes> getAllGroups() {
        return groups;
    }

    /** The server's groups. */
    public List<SquareStickerGroupRes> getExtraGroups() {
        return extraGroups;
    }

    /**
     * LiveData delivers events only while the owner is at least started, and a newly added
     * observer also receives the last event posted.
     */
    public void registerGroupsEvent(LifecycleOwner owner, Observer<GroupsEvent> observer) {
        groupsEvent.observe(owner, observer);
    }

    /**
     * Alias of registerGroupsEvent. Likewise, unregister, observeSelectionEvent and
     * unregisterSelectionObserver forward to their counterparts.
     */
    public void register(LifecycleOwner owner, Observer<GroupsEvent> observer) {
        registerGroupsEvent(owner, observer);
    }

    public void unregisterGroupsEvent(LifecycleOwner owner) {
        groupsEvent.removeObservers(owner);
    }

    public void unregister(LifecycleOwner owner) {
        unregisterGroupsEvent(owner);
    }

    public void registerSelectionEvent(LifecycleOwner owner, Observer<SelectionEvent> observer) {
        selectionEvent.observe(owner, observer);
    }

    public void observeSelectionEvent(LifecycleOwner owner, Observer<SelectionEvent> observer) {
        registerSelectionEvent(owner, observer);
    }

    public void unregisterSelectionEvent(LifecycleOwner owner) {
        selectionEvent.removeObservers(owner);
    }

    public void unregisterSelectionObserver(LifecycleOwner owner) {
        unregisterSelectionEvent(owner);
    }

    public void release() {
    }

    /** The downloaded groups' order, ";id;id;" ("" when none). */
    public String getSortString() {
        return prefs.getString("sort", "");
    }

    public void setSortString(String sort) {
        // apply() writes in the background; the next applyOrder uses the new order.
        prefs.edit().putString("sort", sort).apply();
    }

    /** A sticker of a group: its file (an asset path, a downloaded file, or a URL on the server). */
    public WBRes createItem(String groupDir, String path, int index, WBRes.LocationType type) {
        // The name is groupDir_index, for example "cats_3"; icon and image share the same path and
        // location type.
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(groupDir + "_" + index);
        res.setIconType(type);
        res.setIconFileName(path);
        res.setImageType(type);
        res.setImageFileName(path);
        return res;
    }

    /** Tells the bar and the store that this group was chosen, the list taking the saved order first. */
    public void selectGroup(int index) {
        // The group is looked up before reordering, and the event carries its index afterwards. If
        // the saved order moves it from 4 to 1, observers get 1. This must run on the main thread,
        // since setValue is called here and in cancelDownloads.
        SquareStickerGroupRes group = groups.get(index);
        cancelDownloads();
        selectionEvent.setValue(new SelectionEvent(groups.indexOf(group)));
    }

    public void setCurrentGroup(String name) {
        currentGroup = name;
    }

    public void markApplied(String name) {
        currentGroup = name;
    }

    /** Called when the settings changed the order: the list takes the saved order and is told again. */
    public void cancelDownloads() {
        // Observers get this groups event before the selection event that selectGroup posts.
        applyOrder();
        groupsEvent.setValue(new GroupsEvent());
    }
}
