/*
 * A single shared Observable that holds the frame groups. loadData starts one background build:
 * the local asset group, then the server groups sorted by sort_num. The result replaces the shared
 * list on the main thread before observers are notified. Later loadData calls only notify, while
 * reload always rebuilds. Failures from either source are swallowed, so after a load the list
 * starts with the local group, which may be empty.
 */
package manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameItemRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import download.ResourceDownloader;

/**
 * The scrapbook's frame groups: the group of assets/border pieces, then the materials server's
 * groups by sort_num. Observers hear each (re)load on the main thread.
 */
public class AppConfig extends Observable {
    /** The local group's uniqid, selected when nothing was chosen before. */
    public static String defaultUniqid = "local";

    private static AppConfig instance;
    /**
     * Changed only inside the task that reload posts to the main thread.
     */
    private final List<OnlineGroupFrameRes> groups = new ArrayList<>();
    /**
     * Set before the thread starts, so a second loadData during the first load only notifies with
     * the list as it stands, which may still be empty.
     */
    private boolean loaded;

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The shared, mutable list of groups. */
    public List<OnlineGroupFrameRes> getGroupFrameList() {
        return groups;
    }

    /** Loads once; later calls only tell the new observer what is there. */
    public void loadData(Context context) {
        if (loaded) {
            // notifyObservers does nothing unless setChanged ran first, so both calls are needed.
            setChanged();
            notifyObservers();
            return;
        }
        loaded = true;
        reload(context);
    }

    public void reload(Context context) {
        // Captures the application context so that the worker thread does not keep an activity
        // alive.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<OnlineGroupFrameRes> list = new ArrayList<>();
                // The local group is added first, so it stays at index 0, ahead of the sorted
                // server groups.
                list.add(localGroup(app));
                list.addAll(serverGroups(app));
                // Posting to the main looper keeps the list changes and the observer calls on one
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps the same list object, so lists already
                        // returned by getGroupFrameList show the new groups.
                        groups.clear();
                        groups.addAll(list);
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        }).start();
    }

    private static OnlineGroupFrameRes localGroup(Context context) {
        List<FrameBorderRes> frames = new ArrayList<>();
        try {
            for (String dir : StickerManager.assetFolders(context, "border")) {
                // Only subfolders that contain l.png become frames; all others are skipped.
                if (!Arrays.asList(context.getAssets().list("border/" + dir)).contains("l.png")) {
                    continue;
                }
                FrameBorderRes res = new FrameBorderRes();
                res.setContext(context);
                res.setName(dir);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName("border/" + dir + "/icon.png");
                res.setImageType(WBRes.LocationType.ASSERT);
                // Stores the folder that holds the pieces, not a single image file.
                res.setNineBorderPath("border/" + dir);
                frames.add(res);
            }
        } catch (Exception e) {
            // no asset frames
        }
        // Built even when the listing failed, in which case the group holds no frames.
        OnlineGroupFrameRes group = new OnlineGroupFrameRes();
        group.setUniqid(defaultUniqid);
        group.setFrameBorderResList(frames);
        return group;
    }

    private static List<OnlineGroupFrameRes> serverGroups(Context context) {
        List<OnlineGroupFrameRes> list = new ArrayList<>();
        String base = context.getString(R.string.materials_base_url);
        File file = new File(context.getCacheDir(), "frame_list.json");
        try {
            // The list is downloaded to a cache file and then read back; any failure in fetching,
            // reading or parsing lands in the catch and leaves the groups parsed so far.
            ResourceDownloader.fetch(base + "collage/frame/list.json", file);
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // An entry missing icon, data_zip, data_number or uniqid throws and ends the loop, so
            // only the groups before it are kept.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                OnlineFrameItemRes material = new OnlineFrameItemRes();
                material.setName(o.optString("name"));
                // Icon and zip paths in the JSON are relative and are prefixed with the base URL.
                material.setIcon(base + o.getString("icon"));
                material.setData_zip(base + o.getString("data_zip"));
                material.setData_number(o.getInt("data_number"));
                OnlineGroupFrameRes group = new OnlineGroupFrameRes();
                group.setUniqid(o.getString("uniqid"));
                // optInt gives 0 for a missing sort_num or is_lock, so groups without a sort_num
                // sort before those with positive values.
                group.setSort_num(o.optInt("sort_num"));
                group.setIs_lock(o.optInt("is_lock"));
                group.setMaterial(material);
                list.add(group);
            }
        } catch (Exception e) {
            // offline: the local group only
        }
        // Collections.sort is stable, so groups with the same sort_num keep their order from the
        // file.
        Collections.sort(list, new Comparator<OnlineGroupFrameRes>() {
            @Override
            public int compare(OnlineGroupFrameRes a, OnlineGroupFrameRes b) {
                return Integer.compare(a.getSort_num(), b.getSort_num());
            }
        });
        return list;
    }
}
