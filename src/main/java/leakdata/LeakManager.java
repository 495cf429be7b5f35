/*
 * A single shared instance whose init fills, once, one LeakItem per file of the leak asset folder
 * in name order. getLeakItems returns the live list, so rotate and strength set on an item stay
 * for the life of the process.
 */
package leakdata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The light leaks: the images of assets/leak/. */
public class LeakManager {
    private static LeakManager instance;
    private final Context context;
    private final List<LeakItem> items = new ArrayList<>();

    private LeakManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LeakManager getInstance(Context context) {
        if (instance == null) {
            instance = new LeakManager(context);
        }
        return instance;
    }

    public void init() {
        // Returns early only once items exist, so a failed or empty listing is retried on the next
        // call.
        if (!items.isEmpty()) {
            return;
        }
        try {
            String[] files = context.getAssets().list("leak");
            java.util.Arrays.sort(files);
            for (String f : files) {
                // For example, "warm.png" gives the name "warm" and the path "leak/warm.png".
                items.add(new LeakItem(f.replace(".png", ""), "leak/" + f));
            }
        } catch (Exception e) {
            // no bundled leaks
        }
    }

    public List<LeakItem> getLeakItems() {
        return items;
    }

    public LeakItem getLeakItem(int index) {
        return items.get(index);
    }
}
