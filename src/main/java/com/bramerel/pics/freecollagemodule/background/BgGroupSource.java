/*
 * Builds the background panel's group list once, when constructed: a colour group of fixed
 * swatches, a gradient group of fixed two-stop top-to-bottom gradients, then one online group per
 * entry of a JSON list file kept in app storage. Every group is made and registered through
 * group(), so getCount and getRes see them in that order: colour at 0, gradient at 1, online
 * groups from 2. Online items get preview URLs under the materials base URL and local paths in the
 * external files' bg folder.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bgres.GradientBgRes;
import bgres.OnlineBgRes;
import colorres.ColorBgRes;
import setup.SetupManager;

/**
 * The background groups: "color" (item 3 is the canvas's first colour #f6e5c2), "gradient", then
 * one ONLINE group per entry of the last fetched list (SetupManager keeps it in a file).
 */
public class BgGroupSource {
    private static final String[] COLORS = {"#ffffff", "#000000", "#9e9e9e", "#f6e5c2", "#f44336", "#ff9800",
            "#ffeb3b", "#4caf50", "#2196f3", "#9c27b0"};
    private static final String[][] GRADIENTS = {{"#ff9a9e", "#fad0c4"}, {"#a1c4fd", "#c2e9fb"},
            {"#d4fc79", "#96e6a1"}, {"#f6d365", "#fda085"}, {"#667eea", "#764ba2"}};

    private final List<BgGroupRes.GroupRes> groups = new ArrayList<>();

    public BgGroupSource(Context context) {
        // The two fixed groups' icons are android.resource URIs that name a drawable in this
        // package.
        String icons = "android.resource://" + context.getPackageName() + "/drawable/";
        BgGroupRes.GroupRes color = group(context, "color", BgGroupRes.GroupRes.GroupType.ASSERT, icons + "boxfree_bg_group_color");
        for (String c : COLORS) {
            ColorBgRes res = new ColorBgRes();
            res.setName(c);
            res.setColor(Color.parseColor(c));
            color.addResource(res);
        }
        BgGroupRes.GroupRes gradient = group(context, "gradient", BgGroupRes.GroupRes.GroupType.ASSERT, icons + "boxfree_bg_group_gradient");
        for (String[] g : GRADIENTS) {
            // The name is both hex strings joined, so each pair gets its own name.
            gradient.addResource(new GradientBgRes(g[0] + g[1], GradientDrawable.Orientation.TOP_BOTTOM,
                    Color.parseColor(g[0]), Color.parseColor(g[1])));
        }
        addOnlineGroups(context);
    }

    private BgGroupRes.GroupRes group(Context context, String id, BgGroupRes.GroupRes.GroupType type, String icon) {
        BgGroupRes.GroupRes group = new BgGroupRes.GroupRes(context);
        group.setGroupId(id);
        group.setName(id);
        group.setType(type);
        group.setIconFileName(icon);
        groups.add(group);
        return group;
    }

    private void addOnlineGroups(Context context) {
        File list = new File(context.getFilesDir(), SetupManager.BG_LIST_FILE);
        // Without a saved list, only the two fixed groups exist.
        if (!list.isFile()) {
            return;
        }
        String base = context.getString(com.miribex.stylephotocollage.R.string.materials_base_url);
        String data = context.getExternalFilesDir(null).getAbsolutePath() + "/bg/";
        try {
            // Entries are read in order. A failing entry ends the loop through the catch below;
            // groups added before it stay, and so does that entry's own group if group() had
            // already run for it.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String id = o.getString("uniqid");
                String zip = o.getString("data_zip");
                BgGroupRes.GroupRes group = group(context, id, BgGroupRes.GroupRes.GroupType.ONLINE, base + o.getString("icon"));
                group.setUrl(base + zip);
                // The item folder is the zip path without its .zip ending; e.g. a data_zip of
                // "bg/a.zip" gives previews at base + "bg/a/1.png", "bg/a/2.png" and so on.
                String folder = zip.substring(0, zip.length() - ".zip".length()) + "/";
                // Items run from 1 to data_number inclusive, and each is stored at <external
                // files>/bg/<uniqid>_data/<n>.png.
                for (int n = 1; n <= o.getInt("data_number"); n++) {
                    OnlineBgRes res = new OnlineBgRes();
                    res.setName(id + "_" + n);
                    res.setIconUrl(base + folder + n + ".png");
                    res.setLocalPath(data + id + "_data/" + n + ".png");
                    group.addResource(res);
                }
            }
        } catch (Exception e) {
            // an unreadable list adds no online group
        }
    }

    public int getCount() {
        return groups.size();
    }

    /**
     * index must lie between 0 and getCount() - 1.
     */
    public WBRes getRes(int index) {
        return groups.get(index);
    }
}
