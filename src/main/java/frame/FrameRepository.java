package frame;

import android.content.Context;

import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The border categories: "Local" with the bundled assets/border/borderNN pieces, then the
 * categories of the server's list last fetched by FrameManager.
 */
public class FrameRepository {
    private final List<FrameCategory> categories = new ArrayList<>();

    public FrameRepository(Context context) {
        FrameCategory local = new FrameCategory("Local", null);
        try {
            for (String dir : StickerManager.assetFolders(context, "border")) {
                String[] files = context.getAssets().list("border/" + dir);
                if (files == null || !java.util.Arrays.asList(files).contains("t.png")) {
                    continue;
                }
                FrameItem item = new FrameItem();
                item.setContext(context);
                item.name = dir;
                item.key = dir;
                item.setName(dir);
                item.setLocationType(FrameItem.LocationType.ASSERT);
                String p = "border/" + dir + "/";
                item.setBorderPaths(p);
                local.getItems().add(item);
            }
        } catch (Exception e) {
            // no bundled borders
        }
        categories.add(local);
        addOnline(context);
    }

    private void addOnline(Context context) {
        File list = FrameManager.listFile(context);
        if (!list.isFile()) {
            return;
        }
        String base = context.getString(R.string.materials_base_url);
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.getJSONObject(i);
                FrameCategory category = new FrameCategory(c.getString("name"), base + c.getString("icon"));
                JSONArray items = c.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject o = items.getJSONObject(j);
                    FrameItem item = new FrameItem();
                    item.setContext(context);
                    item.name = o.getString("name");
                    item.key = item.name;
                    item.uniqid = o.getString("uniqid");
                    item.setName(item.name);
                    item.isOnline = true;
                    item.iconUrl = base + o.getString("icon");
                    item.downloadUrl = base + o.getString("zip");
                    item.setLocationType(FrameItem.LocationType.ONLINE);
                    category.getItems().add(item);
                }
                categories.add(category);
            }
        } catch (Exception e) {
            // an unreadable list adds no online category
        }
    }

    public int getCount() {
        return categories.size();
    }

    public Collection<FrameCategory> getCategories() {
        return categories;
    }
}
