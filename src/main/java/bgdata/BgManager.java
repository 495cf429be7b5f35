/*
 * Builds the square editor's background groups. init adds the colours, gradients and bundled
 * textures once. It then starts a thread that downloads the server's group list and each group's
 * zip, and adds a group per entry. The groups list, started, onlineLoading and onlineIds are
 * shared between the caller's thread and that loader thread, guarded by this object's lock.
 * Observers are notified after init and again when loading ends.
 */
package bgdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.miribex.stylephotocollage.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import colorbg.ColorBgRes;
import download.ResourceDownloader;
import bgres.GradientBgRes;
import imagebg.ImageBgRes;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

/**
 * The square editor's background groups: colours, gradients, the textures of assets/bg_texture,
 * then the materials server's background groups (collage/bg/list.json), each downloaded once to
 * bg/<id>_data/ under the app's files and kept there as ONLINE files. Observers hear when the
 * groups are ready, and again when a server group has been added.
 */
public class BgManager extends Observable {
    /**
     * A single instance for the process, created lazily by getInstance.
     */
    private static BgManager instance;
    private final List<BgGroupItem> groups = new ArrayList<>();
    /**
     * Set once, so repeated init calls do not add the local groups twice.
     */
    private boolean started;
    /**
     * Stays true after a successful load, so later init calls do not fetch again. Only a failed
     * load resets it, which lets the next init retry.
     */
    private boolean onlineLoading;
    /**
     * Server group ids already added, so a group is added at most once even if loading runs again.
     */
    private final java.util.Set<String> onlineIds = new java.util.HashSet<>();

    public static synchronized BgManager getInstance() {
        if (instance == null) {
            instance = new BgManager();
        }
        return instance;
    }

    public synchronized List<BgGroupItem> getGroups() {
        // A snapshot copy, so callers can iterate it while the loader thread adds groups to the
        // real list.
        return new ArrayList<>(groups);
    }

    public synchronized void init(Context context) {
        final Context app = context.getApplicationContext();
        if (!started) {
            started = true;
            groups.add(colors());
            groups.add(gradients());
            groups.add(textures(app));
        }
        if (!onlineLoading) {
            onlineLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadOnline(app);
                }
            }).start();
        }
        // Observers are told at once with the local groups, before the online ones arrive.
        setChanged();
        notifyObservers();
    }

    private static BgGroupItem group(String name) {
        BgGroupItem g = new BgGroupItem();
        g.name = name;
        g.hasSubItems = true;
        return g;
    }

    private static BgGroupItem colors() {
        BgGroupItem g = group("color");
        // Each colour's name is its hex string; for example 0xffe53935 becomes "ffe53935". The
        // group's icon colour is the first entry.
        int[] colors = {0xffe53935, 0xfffb8c00, 0xfffdd835, 0xff43a047, 0xff1e88e5, 0xff8e24aa, 0xff6d4c41, 0xff9e9e9e};
        for (int c : colors) {
            ColorBgRes res = new ColorBgRes();
            res.setName(Integer.toHexString(c));
            res.setColor(c);
            g.subItems.add(res);
        }
        g.iconColor = colors[0];
        return g;
    }

    private static BgGroupItem gradients() {
        BgGroupItem g = group("gradient");
        int[][] pairs = {{0xffff9a9e, 0xfffad0c4}, {0xffa18cd1, 0xfffbc2eb}, {0xff84fab0, 0xff8fd3f4}, {0xfff6d365, 0xfffda085}};
        for (int[] p : pairs) {
            // Each gradient is top-to-bottom between the pair's two colours and is named after the
            // first one.
            GradientBgRes res = new GradientBgRes("gradient_" + Integer.toHexString(p[0]),
                    GradientDrawable.Orientation.TOP_BOTTOM, p[0], p[1]);
            g.subItems.add(res);
        }
        g.iconColor = pairs[0][0];
        return g;
    }

    private static BgGroupItem textures(Context context) {
        BgGroupItem g = group("texture");
        g.iconColor = Color.GRAY;
        try {
            String[] files = context.getAssets().list("bg_texture");
            // Sorting gives the textures a fixed order. If listing fails, the exception is caught
            // and the texture group stays empty.
            java.util.Arrays.sort(files);
            for (String f : files) {
                ImageBgRes res = new ImageBgRes();
                res.setContext(context);
                res.setName(f);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName("bg_texture/" + f);
                res.setImageType(WBRes.LocationType.ASSERT);
                res.setImageFileName("bg_texture/" + f);
                res.setFitType(WBImageRes.FitType.TITLE);
                g.subItems.add(res);
            }
        } catch (Exception e) {
            // no bundled textures
        }
        return g;
    }

    private void loadOnline(Context context) {
        String base = context.getString(R.string.materials_base_url);
        // Unzipped groups live under bg/ in external files; the list itself is fetched into the
        // cache folder.
        File root = new File(context.getExternalFilesDir(null), "bg");
        try {
            File list = new File(context.getCacheDir(), "square_bg_list.json");
            ResourceDownloader.fetch(base + "collage/bg/list.json", list);
            JSONArray array = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String id = o.getString("uniqid");
                File dir = new File(root, id + "_data");
                int count = o.getInt("data_number");
                // The group counts as downloaded when its last numbered file exists. For example,
                // data_number 6 checks 6.png; otherwise the zip is fetched, unzipped into
                // <id>_data and removed.
                if (!new File(dir, count + ".png").isFile()) {
                    File zip = new File(root, id + ".zip");
                    ResourceDownloader.fetch(base + o.getString("data_zip"), zip);
                    ResourceDownloader.unzip(zip, dir);
                    zip.delete();
                }
                BgGroupItem g = group(o.getString("name"));
                g.iconPath = base + o.getString("icon");
                // Files are numbered from 1, so a group with count 3 yields backgrounds <id>_1 to
                // <id>_3, using the same file as both icon and image.
                for (int n = 1; n <= count; n++) {
                    ImageBgRes res = new ImageBgRes();
                    res.setContext(context);
                    res.setName(id + "_" + n);
                    String file = new File(dir, n + ".png").getAbsolutePath();
                    res.setIconType(WBRes.LocationType.ONLINE);
                    res.setIconFileName(file);
                    res.setImageType(WBRes.LocationType.ONLINE);
                    res.setImageFileName(file);
                    res.setFitType(WBImageRes.FitType.SCALE);
                    g.subItems.add(res);
                }
                synchronized (this) {
                    // onlineIds.add returns false for an id already present, which skips
                    // duplicates from a repeated load.
                    if (onlineIds.add(id)) {
                        groups.add(g);
                    }
                }
            }
        } catch (Exception e) {
            // the server's groups stay out until the next init tries again
            synchronized (this) {
                // Groups added before the failure stay in the list.
                onlineLoading = false;
            }
        }
        // Observers hear once at the end, on the loader thread, whether loading succeeded or
        // failed.
        setChanged();
        notifyObservers();
    }
}
