/*
 * Builds the list of frames a panel shows: the BASIC borders from FrameBorderManager, followed by
 * the online frames held in the static online list. The first provider made while that list is
 * null starts fetch and itself lists only the built-in borders. Providers made after a successful
 * fetch include the online frames. A failed fetch leaves the list null, so the next provider tries
 * again.
 */
package com.miribex.stylephotocollage.widget.frame;

import android.content.Context;

import com.miribex.libcollage.frame.res.FrameBorderManager;
import com.miribex.libcollage.frame.res.FrameBorderRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import sync.MaterialDownloader;

/**
 * The collage editor's frames: the built-in BASIC borders (item 0 is none), then the online
 * frames of the materials server's list template_frame/list.json. The list is fetched in the
 * background the first time and kept for the next panel.
 */
public class FrameBorderProvider {

    static final String LIST = "template_frame/list.json";
    private static List<FrameBorderRes> online;
    /**
     * Guards against a second fetch while one is pending; it is reset when the answer or a failure
     * arrives.
     */
    private static boolean fetching;

    private final List<FrameBorderRes> frames = new ArrayList<>();

    public FrameBorderProvider(Context context) {
        FrameBorderManager manager = new FrameBorderManager(context, FrameBorderManager.CollageType.BASIC);
        for (int i = 0; i < manager.getCount(); i++) {
            frames.add((FrameBorderRes) manager.getRes(i));
        }
        if (online != null) {
            frames.addAll(online);
        } else {
            fetch(context.getApplicationContext());
        }
    }

    private static synchronized void fetch(final Context context) {
        if (fetching) {
            return;
        }
        fetching = true;
        MaterialDownloader.fetchText(context, LIST, new MaterialDownloader.TextCallback() {
            @Override
            public void onText(String text) {
                try {
                    JSONArray all = new JSONArray(text);
                    List<FrameBorderRes> list = new ArrayList<>();
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject item = all.getJSONObject(i);
                        FrameBorderRes res = new FrameBorderRes();
                        res.setContext(context);
                        res.setName(item.getString("name"));
                        res.setImageType(WBRes.LocationType.ONLINE);
                        res.isOnline = true;
                        // The JSON name serves as both the display name and the file name; the
                        // icon and zip URLs come from the server paths in icon and folder.
                        res.fileName = item.getString("name");
                        res.onlineIcon = MaterialDownloader.url(context, item.getString("icon"));
                        res.downloadUrl = MaterialDownloader.url(context, item.getString("folder") + ".zip");
                        // A frame already on disk uses its downloaded pieces straight away.
                        if (res.isDownloaded(context)) {
                            res.usePieces(context);
                        }
                        list.add(res);
                    }
                    // Published only after every entry has parsed, so one bad entry discards the
                    // whole list and leaves online null.
                    online = list;
                } catch (Exception e) {
                    onFail();
                }
                fetching = false;
            }

            @Override
            public void onFail() {
                fetching = false;
            }
        });
    }

    public int getCount() {
        return frames.size();
    }

    public FrameBorderRes getRes(int index) {
        return frames.get(index);
    }
}
