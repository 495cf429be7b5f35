package bgloader;

import android.content.Context;

import com.miribex.stylephotocollage.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bgres.OnlineBgRes;
import setup.SetupManager;

/**
 * The online backgrounds of the kept list: the materials server's collage/bg/list.json as last
 * fetched (the same file and download folders the newer scrapbook uses: files/bg_list.json, and
 * each group unzipped into <external files>/bg/<id>_data/).
 */
public class OnlineBgLoader {

    public static final String LIST_PATH = "collage/bg/list.json";

    /** One group of the list: its icon, its zip and its backgrounds. */
    public static class OnlineBgGroup {
        private final String id;
        private final String name;
        private final String iconUrl;
        private final String zipUrl;
        private final List<OnlineBgRes> items = new ArrayList<>();

        OnlineBgGroup(String id, String name, String iconUrl, String zipUrl) {
            this.id = id;
            this.name = name;
            this.iconUrl = iconUrl;
            this.zipUrl = zipUrl;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public List<OnlineBgRes> getItems() {
            return items;
        }

        /** Every background of the group is on the device. */
        public boolean isDownloaded() {
            for (OnlineBgRes res : items) {
                if (!res.isLocalFileExist()) {
                    return false;
                }
            }
            return !items.isEmpty();
        }
    }

    public static File getListFile(Context context) {
        return new File(context.getFilesDir(), SetupManager.BG_LIST_FILE);
    }

    /** Where a group's zip goes: bg/<id>.tmp, bg/<id>.zip, unzipped into bg/<id>_data/. */
    public static String getDataPath(Context context, String id) {
        return context.getExternalFilesDir(null).getAbsolutePath() + "/bg/" + id;
    }

    /** The groups of the kept list; none when no list was kept or it can't be read. */
    public static List<OnlineBgGroup> loadGroups(Context context) {
        List<OnlineBgGroup> groups = new ArrayList<>();
        File list = getListFile(context);
        if (!list.isFile()) {
            return groups;
        }
        String base = context.getString(R.string.materials_base_url);
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String id = o.getString("uniqid");
                String zip = o.getString("data_zip");
                OnlineBgGroup group = new OnlineBgGroup(id, o.optString("name", id), base + o.getString("icon"), base + zip);
                String folder = zip.substring(0, zip.length() - ".zip".length()) + "/";
                for (int n = 1; n <= o.getInt("data_number"); n++) {
                    OnlineBgRes res = new OnlineBgRes();
                    res.setContext(context);
                    res.setName(id + "_" + n);
                    res.setIconUrl(base + folder + n + ".png");
                    res.setLocalPath(getDataPath(context, id) + "_data/" + n + ".png");
                    group.items.add(res);
                }
                groups.add(group);
            }
        } catch (Exception e) {
            // an unreadable list gives no group
        }
        return groups;
    }

    /** Every background of the kept list, in a new list the caller may change. */
    public static List<OnlineBgRes> loadResList(Context context, int type) {
        List<OnlineBgRes> all = new ArrayList<>();
        for (OnlineBgGroup group : loadGroups(context)) {
            all.addAll(group.getItems());
        }
        return all;
    }
}
