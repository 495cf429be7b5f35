/*
 * A single shared instance that, on the first useful loadRes, lists the effect asset folder, sorts
 * the names and builds one image resource per file, using the same asset for icon and image.
 * Callers read the list or one entry by index after loading.
 */
package leak;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;

/** The "Effect" tool's light overlays: the images of assets/effect/. */
public class BgLeakResources {
    private static BgLeakResources instance;
    private final Context context;
    private final List<WBImageRes> resList = new ArrayList<>();

    private BgLeakResources(Context context) {
        // Keeps the application context so that the singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized BgLeakResources getInstance(Context context) {
        if (instance == null) {
            instance = new BgLeakResources(context);
        }
        return instance;
    }

    public void loadRes() {
        // Only a filled list stops a reload; an empty folder or a failed listing leaves the list
        // empty, so the next call tries again.
        if (!resList.isEmpty()) {
            return;
        }
        try {
            String[] files = context.getAssets().list("effect");
            // Sorting by name fixes the order, and so the index each effect has.
            java.util.Arrays.sort(files);
            for (String f : files) {
                WBImageRes res = new WBImageRes();
                res.setContext(context);
                // Every ".png" is removed, e.g. "glow.png" gives the name "glow"; other extensions
                // stay.
                res.setName(f.replace(".png", ""));
                res.setIconType(WBImageRes.LocationType.ASSERT);
                res.setIconFileName("effect/" + f);
                res.setImageType(WBImageRes.LocationType.ASSERT);
                res.setImageFileName("effect/" + f);
                resList.add(res);
            }
        } catch (Exception e) {
            // no bundled effects
        }
    }

    public List<WBImageRes> getResList() {
        return resList;
    }

    public WBImageRes getRes(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return resList.get(index);
    }
}
