/*
 * Keeps one live group list, with the local group first, for the application's context. loadData
 * asks MaterialDownloader for the list text and replaces the server groups only after the whole
 * array parses. It notifies observers after every outcome, success or failure, so observers
 * re-read getGroupList instead of assuming new data arrived. After a successful load, later
 * loadData calls only notify again; retryLoad clears that flag to fetch anew.
 */
package onlineframe;

import android.content.Context;

import com.bramerel.suit.collage.widget.frame.CollageFrameBorderRes;
import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import sync.MaterialDownloader;

/**
 * The frame groups of the collage frame bar: a local group of the assets' border folders, then
 * the server's groups from collage/frame/list.json. Observers hear each load.
 */
public class OnlineFrameManager extends Observable {

    public static final String LIST = "collage/frame/list.json";
    public static String defaultUniqid = "local";

    private static OnlineFrameManager instance;

    private final Context context;
    private final List<CollageOnlineGroupFrameRes> groups = new ArrayList<>();
    /**
     * True only after a list has parsed. A failed fetch or bad JSON leaves it false, so the next
     * loadData tries again.
     */
    private boolean serverLoaded;

    private OnlineFrameManager(Context context) {
        this.context = context.getApplicationContext();
        // The local group is added at construction, so the list holds it even before any fetch.
        groups.add(localGroup());
    }

    public static synchronized OnlineFrameManager getInstance(Context context) {
        // a new application (a new process) starts afresh
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new OnlineFrameManager(context);
        }
        return instance;
    }

    /** The frames can be adjusted (size, hue, alpha) and fetched from the server. */
    public boolean isOnlineEnabled() {
        return true;
    }

    public List<CollageOnlineGroupFrameRes> getGroupList() {
        // This is the live list: read clears and refills this same object, so a reference a caller
        // holds sees the updated groups.
        return groups;
    }

    /** Tells observers the groups held; fetches the server's list if it is not loaded yet. */
    public void loadData(Context context) {
        if (serverLoaded) {
            changed();
            return;
        }
        MaterialDownloader.fetchText(this.context, LIST, new MaterialDownloader.TextCallback() {
            @Override
            public void onText(String text) {
                try {
                    read(new JSONArray(text));
                    serverLoaded = true;
                } catch (JSONException e) {
                    // Groups are untouched here, because read builds the server list first and
                    // clears groups only after every entry has parsed; e.g. an entry missing
                    // uniqid throws before anything is replaced.
                    serverLoaded = false;
                }
                changed();
            }

            @Override
            public void onFail() {
                changed();
            }
        });
    }

    public void retryLoad(Context context) {
        serverLoaded = false;
        loadData(context);
    }

    private void changed() {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    private void read(JSONArray list) throws JSONException {
        List<CollageOnlineGroupFrameRes> server = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            CollageOnlineGroupFrameRes group = new CollageOnlineGroupFrameRes();
            // uniqid is required, since getString throws when it is absent; the other keys fall
            // back to an empty string or 0.
            group.setUniqid(o.getString("uniqid"));
            group.setName(o.optString("name"));
            group.setSort_num(o.optInt("sort_num"));
            group.setIs_lock(o.optInt("is_lock"));
            group.setIcon(o.optString("icon"));
            group.setData_zip(o.optString("data_zip"));
            group.setData_number(o.optInt("data_number"));
            server.add(group);
        }
        // Sorts ascending by sort_num. Collections.sort is stable, so groups with equal numbers
        // keep server order; e.g. 3, 1, 1 becomes the two 1s in list order, then 3.
        Collections.sort(server, (a, b) -> a.getSort_num() - b.getSort_num());
        groups.clear();
        groups.add(localGroup());
        groups.addAll(server);
    }

    /** The border folders of the assets that hold the eight pieces. */
    private CollageOnlineGroupFrameRes localGroup() {
        CollageOnlineGroupFrameRes group = new CollageOnlineGroupFrameRes();
        group.setUniqid(defaultUniqid);
        group.setName("Local");
        group.setLocalRes(true);
        try {
            // the folders under border/ (some asset managers list the files below them too)
            java.util.Set<String> folders = new java.util.TreeSet<>();
            for (String entry : context.getAssets().list("border")) {
                // Keeps the first path segment, and the TreeSet drops duplicates and sorts, so the
                // entries gold and gold/t.png give one folder, gold.
                folders.add(entry.split("/")[0]);
            }
            for (String folder : folders) {
                String[] files = context.getAssets().list("border/" + folder);
                // A folder counts as a frame only if it lists t.png; the other pieces and icon.png
                // are not checked.
                if (files == null || !Arrays.asList(files).contains("t.png")) {
                    continue;
                }
                CollageFrameBorderRes res = new CollageFrameBorderRes();
                res.setName(folder);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName("border/" + folder + "/icon.png");
                res.setLocation(WBRes.LocationType.ASSERT);
                group.getFrameBorderResList().add(res);
            }
        } catch (IOException e) {
            // no local frames
        }
        return group;
    }
}
