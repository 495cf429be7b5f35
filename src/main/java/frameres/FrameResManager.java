package frameres;

import android.content.Context;

import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.online_frame.SquareOnlineFrameItemRes;
import com.bramerel.suit.square.widget.online_frame.SquareOnlineGroupFrameRes;
import com.miribex.stylephotocollage.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import download.ResourceDownloader;

/**
 * The frame groups of the square editor: a local group of the bundled assets/border pieces, then
 * the materials server's frame groups (collage/frame/list.json, the collage editor's list), whose
 * zips unpack to frame/<uniqid>/<NN>/ under the app's files. Observers hear when the list changes.
 */
public class FrameResManager extends Observable {
    public static String defaultUniqid = "local";
    private static FrameResManager instance;
    private final Context context;
    private final List<SquareOnlineGroupFrameRes> groups = new ArrayList<>();
    private boolean loaded;
    private final Object fetchLock = new Object();

    private FrameResManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FrameResManager getInstance(Context context) {
        if (instance == null) {
            instance = new FrameResManager(context);
        }
        return instance;
    }

    public synchronized List<SquareOnlineGroupFrameRes> getFrameGroups() {
        return new ArrayList<>(groups);
    }

    /** Builds the local group and fetches the server's list once; observers hear each step. */
    public synchronized void load() {
        if (groups.isEmpty()) {
            groups.add(localGroup());
        }
        if (!loaded) {
            reload(context);
        }
        setChanged();
        notifyObservers();
    }

    /** Fetches the server's list again (a retry after a failed fetch). */
    public void reload(Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }).start();
    }

    private SquareOnlineGroupFrameRes localGroup() {
        SquareOnlineGroupFrameRes group = new SquareOnlineGroupFrameRes();
        group.setUniqid(defaultUniqid);
        SquareOnlineFrameItemRes material = new SquareOnlineFrameItemRes();
        material.setName("Local");
        group.setMaterial(material);
        List<SquareFrameRes> list = new ArrayList<>();
        try {
            for (String dir : StickerManager.assetFolders(context, "border")) {
                if (!java.util.Arrays.asList(context.getAssets().list("border/" + dir)).contains("t.png")) {
                    continue;
                }
                SquareFrameRes res = new SquareFrameRes();
                res.setContext(context);
                res.setName(dir);
                res.setImageType(WBRes.LocationType.ASSERT);
                res.setIconType(WBRes.LocationType.ASSERT);
                res.setIconFileName("border/" + dir + "/icon.png");
                String p = "border/" + dir + "/";
                res.setBorderPaths(p);
                list.add(res);
            }
        } catch (Exception e) {
            // no bundled borders
        }
        group.setFrameBorderResList(list);
        return group;
    }

    private void fetch() {
        String base = context.getString(R.string.materials_base_url);
        List<SquareOnlineGroupFrameRes> online = new ArrayList<>();
        try {
            File list = new File(context.getCacheDir(), "square_frame_list.json");
            JSONArray array;
            synchronized (fetchLock) {
                ResourceDownloader.fetch(base + "collage/frame/list.json", list);
                array = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SquareOnlineGroupFrameRes group = new SquareOnlineGroupFrameRes();
                group.setUniqid(o.getString("uniqid"));
                group.setSort_num(o.optInt("sort_num"));
                group.setIs_lock(o.optInt("is_lock"));
                SquareOnlineFrameItemRes material = new SquareOnlineFrameItemRes();
                material.setId(i + 1);
                material.setName(o.getString("name"));
                material.setIcon(base + o.getString("icon"));
                material.setData_zip(base + o.getString("data_zip"));
                material.setData_number(o.getInt("data_number"));
                group.setMaterial(material);
                online.add(group);
            }
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        synchronized (this) {
            loaded = true;
            SquareOnlineGroupFrameRes local = groups.isEmpty() ? localGroup() : groups.get(0);
            groups.clear();
            groups.add(local);
            groups.addAll(online);
        }
        setChanged();
        notifyObservers();
    }

    /** Downloads a server group and unpacks it to frame/<uniqid>/; blocking, false on failure. */
    public boolean download(SquareOnlineGroupFrameRes group) {
        try {
            File dir = new File(context.getExternalFilesDir(null), "frame" + File.separator + group.getUniqid());
            File zip = new File(context.getExternalFilesDir(null), "frame" + File.separator + group.getUniqid() + ".zip");
            ResourceDownloader.fetch(group.getData_zip(), zip);
            ResourceDownloader.unzip(zip, dir);
            zip.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
