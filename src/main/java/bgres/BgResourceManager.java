/*
 * Builds the background bar's groups and keeps one list per store type. loadGroups makes the
 * colour, gradient and texture groups from fixed tables, then a group per online group whose files
 * exist on the device. init stores that list under a store type, getResList reads it back, and
 * release drops all stored lists. preview renders any of these backgrounds into a square bitmap
 * for icons and grid cells.
 */
package bgres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;

import com.miribex.libsquare.res.bg.BgImageRes;
import com.miribex.libsquare.res.gradient.GradientRes;

import org.obvivex.lib.resource.ColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import bgloader.OnlineBgLoader;

/**
 * The background bar's groups, per store type: the colours (white first), the gradients, the
 * tiles under assets/bg_texture, then each downloaded online group with those of its files that
 * exist.
 */
public class BgResourceManager {

    /**
     * Each colour resource is named by its hex string. White comes first, so group 0 opens on
     * white.
     */
    static final String[] COLORS = {"#ffffff", "#000000", "#9e9e9e", "#f6e5c2", "#f44336", "#ff9800", "#ffeb3b",
            "#4caf50", "#2196f3", "#9c27b0", "#e91e63", "#795548"};
    static final String[][] GRADIENTS = {{"#ff9a9e", "#fad0c4"}, {"#a1c4fd", "#c2e9fb"}, {"#d4fc79", "#96e6a1"},
            {"#f6d365", "#fda085"}, {"#667eea", "#764ba2"}};
    /**
     * Names of the asset files bg_texture/<name>.png, drawn tiled.
     */
    static final String[] TEXTURES = {"texture_14", "line_20"};

    /** A group of backgrounds; its icon shows its first background. */
    public static class BgGroup extends WBRes {
        private final List<WBRes> items = new ArrayList<>();

        public List<WBRes> getItems() {
            return items;
        }

        @Override
        public Bitmap createIconBitmap() {
            // The group's icon is its first background rendered at 96px, or null for an empty
            // group.
            return items.isEmpty() ? null : preview(items.get(0), 96);
        }
    }

    /**
     * One group list per store type, keyed by the type int.
     */
    private static final SparseArray<List<BgGroup>> lists = new SparseArray<>();

    public static void init(Context context, int storeType) {
        lists.put(storeType, loadGroups(context));
    }

    public static List<BgGroup> getResList(int storeType) {
        List<BgGroup> list = lists.get(storeType);
        // A store type that was never initialised gives a new empty list rather than null.
        return list == null ? new ArrayList<BgGroup>() : list;
    }

    public static void release() {
        // After release, getResList returns empty lists until init runs again.
        lists.clear();
    }

    /** The groups as the files stand now. */
    public static List<BgGroup> loadGroups(Context context) {
        List<BgGroup> groups = new ArrayList<>();
        BgGroup colors = group(context, "color", groups);
        for (String c : COLORS) {
            ColorRes res = new ColorRes();
            res.setContext(context);
            res.setName(c);
            res.setColorValue(Color.parseColor(c));
            colors.items.add(res);
        }
        BgGroup gradients = group(context, "gradient", groups);
        for (String[] g : GRADIENTS) {
            GradientRes res = new GradientRes();
            res.setContext(context);
            res.setName(g[0] + g[1]);
            res.setColors(new int[]{Color.parseColor(g[0]), Color.parseColor(g[1])});
            gradients.items.add(res);
        }
        BgGroup textures = group(context, "texture", groups);
        for (String t : TEXTURES) {
            BgImageRes res = new BgImageRes();
            res.setContext(context);
            res.setName(t);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("bg_texture/" + t + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("bg_texture/" + t + ".png");
            res.setFitType(WBImageRes.FitType.TITLE);
            textures.items.add(res);
        }
        // An online group gets a bar entry only when at least one of its files exists. The group
        // is created on the first such file and named by its id, so a group with no files adds
        // nothing.
        for (OnlineBgLoader.OnlineBgGroup online : OnlineBgLoader.loadGroups(context)) {
            BgGroup group = null;
            for (OnlineBgRes res : online.getItems()) {
                if (res.isLocalFileExist()) {
                    if (group == null) {
                        group = group(context, online.getId(), groups);
                    }
                    group.items.add(res);
                }
            }
        }
        return groups;
    }

    /**
     * Groups are appended in call order, which fixes the bar's order: colour, gradient, texture,
     * then online groups.
     */
    private static BgGroup group(Context context, String name, List<BgGroup> groups) {
        BgGroup group = new BgGroup();
        group.setContext(context);
        group.setName(name);
        groups.add(group);
        return group;
    }

    /** A size x size picture of a background: its colour, its gradient or its image. */
    public static Bitmap preview(WBRes res, int size) {
        Drawable drawable = null;
        // A colour is filled edge to edge with a 2px light gray border; a gradient uses its own
        // drawable.
        if (res instanceof ColorRes) {
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(((ColorRes) res).getColorValue());
            fill.setStroke(2, Color.LTGRAY);
            drawable = fill;
        } else if (res instanceof GradientRes) {
            drawable = ((GradientRes) res).getGradientDrawable();
        }
        if (drawable != null) {
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(out));
            return out;
        }
        // Images are loaded, then stretched to size x size. The loaded bitmap is recycled only
        // when scaling produced a different one, so the returned bitmap is never recycled.
        if (res instanceof WBImageRes) {
            Bitmap image = ((WBImageRes) res).getLocalImageBitmap();
            if (image != null) {
                Bitmap out = Bitmap.createScaledBitmap(image, size, size, true);
                if (out != image) {
                    image.recycle();
                }
                return out;
            }
        }
        // Any other kind of background, or an image that failed to load, gives no preview.
        return null;
    }
}
