/*
 * Builds the background groups for one manager: Color, Gradient and Texture from built-in values
 * and ImageManager, then one group per online entry that loadOnline stored in the static online
 * list. An online group keeps its downloadPath until fill finds files in its folder, lists them as
 * textures and clears it. BgTypeAdapter relies on that to choose between downloading and
 * selecting. The instance from getInstance is made with no groups and holds only the context that
 * init sets.
 */
package com.miribex.stylephotocollage.widget.groupbg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import com.miribex.libsquare.res.gradient.GradientRes;
import com.miribex.libsquare.res.texture.TextureRes;
import com.miribex.stylephotocollage.manager.resource.background.mg.ImageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import background.ColorBgRes;
import bgtype.BgTypeRes;
import sync.MaterialDownloader;

/**
 * Holds the app context for the background groups, set once at start. A manager made with a
 * context lists the groups: colours, gradients, the app's textures, then the image groups of the
 * materials server (collage/bg/list.json), each downloaded into files/bg/ when first chosen.
 */
public class GroupBgManager {

    private static GroupBgManager instance;

    public static synchronized GroupBgManager getInstance() {
        if (instance == null) {
            instance = new GroupBgManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    static final String LIST = "collage/bg/list.json";
    private static final int[] COLORS = {0xfff44336, 0xffff9800, 0xffffeb3b, 0xff4caf50, 0xff2196f3, 0xff9c27b0, 0xff795548, 0xff9e9e9e};
    private static final int[][] GRADIENTS = {{0xffff9a9e, 0xfffad0c4}, {0xffa1c4fd, 0xffc2e9fb}, {0xff84fab0, 0xff8fd3f4}, {0xfff6d365, 0xfffda085}};
    /**
     * Raw entries of the server list, shared by all managers; it stays null until loadOnline
     * succeeds, so a manager made before then has no online groups.
     */
    private static List<JSONObject> online;

    private Context context;
    private final List<BgTypeRes> groups = new ArrayList<>();

    public GroupBgManager() {
    }

    public GroupBgManager(Context context) {
        this.context = context.getApplicationContext();
        BgTypeRes colors = group("Color", new ColorDrawable(COLORS[0]));
        for (int c : COLORS) {
            ColorBgRes res = new ColorBgRes();
            // Names carry the colour as eight hex digits; for example, 0xfff44336 becomes
            // color_fff44336.
            res.setName(String.format("color_%08x", c));
            res.setColor(c);
            colors.subResList.add(res);
        }
        BgTypeRes gradients = group("Gradient", new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENTS[0]));
        for (int i = 0; i < GRADIENTS.length; i++) {
            GradientRes res = new GradientRes();
            res.setName("gradient_" + i);
            res.setColors(GRADIENTS[i]);
            gradients.subResList.add(res);
        }
        BgTypeRes textures = group("Texture", new ColorDrawable(0xff8d6e63));
        // Every image is cast to WBImageRes, so ImageManager must return only that type or the
        // cast throws.
        ImageManager images = new ImageManager(context, -1);
        for (int i = 0; i < images.getCount(); i++) {
            com.miribex.lib.resource.WBImageRes image = (com.miribex.lib.resource.WBImageRes) images.getRes(i);
            textures.subResList.add(texture(image.getName(), image.getImageType(), image.getImageFileName()));
        }
        if (online != null) {
            for (JSONObject item : online) {
                // Each online group shows a flat colour icon and also gets its server icon URL as
                // its icon file name.
                BgTypeRes res = group(item.optString("name"), new ColorDrawable(0xff607d8b));
                res.setIconFileName(MaterialDownloader.url(this.context, item.optString("icon")));
                res.downloadPath = item.optString("data_zip");
                // Downloads go to files/bg/<uniqid>; fill here lists a group that is already on
                // disk and otherwise leaves it empty with its downloadPath set.
                res.folder = new File(this.context.getFilesDir(), "bg/" + item.optString("uniqid")).getAbsolutePath();
                fill(res);
            }
        }
    }

    /** Fetches the server's groups once; onLoaded runs when they came (a new manager lists them). */
    public static void loadOnline(Context context, final Runnable onLoaded) {
        // Returns without calling onLoaded when the list is already held. On a parse failure
        // online stays null and onLoaded does not run, so a later call fetches again.
        if (online != null) {
            return;
        }
        MaterialDownloader.fetchText(context, LIST, new MaterialDownloader.TextCallback() {
            @Override
            public void onText(String text) {
                try {
                    JSONArray all = new JSONArray(text);
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < all.length(); i++) {
                        list.add(all.getJSONObject(i));
                    }
                    // Stored before onLoaded runs so that a manager made in onLoaded sees the
                    // groups.
                    online = list;
                    onLoaded.run();
                } catch (Exception e) {
                    onFail();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private BgTypeRes group(String name, android.graphics.drawable.Drawable icon) {
        BgTypeRes res = new BgTypeRes();
        res.setName(name);
        res.icon = icon;
        // Registered in groups on creation, so the order in which groups are made is the row's
        // order.
        res.hasSubRes = true;
        groups.add(res);
        return res;
    }

    private TextureRes texture(String name, WBRes.LocationType type, String file) {
        TextureRes res = new TextureRes();
        res.setContext(context);
        res.setName(name);
        res.setImageType(type);
        res.setImageFileName(file);
        return res;
    }

    /** Lists a downloaded group's images; false while it is not downloaded. */
    public boolean fill(BgTypeRes group) {
        File[] files = new File(group.folder).listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        Arrays.sort(files);
        group.subResList.clear();
        for (File f : files) {
            group.subResList.add(texture(group.getName() + "_" + f.getName(), WBRes.LocationType.CACHE, f.getAbsolutePath()));
        }
        // Clearing downloadPath marks the group as downloaded for BgTypeAdapter.
        group.downloadPath = null;
        return true;
    }

    public List<BgTypeRes> getGroups() {
        return groups;
    }
}
