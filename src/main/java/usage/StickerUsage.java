package usage;

import java.util.HashMap;
import java.util.Map;

/** Counts how many placed stickers use each key. */
public class StickerUsage {

    private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

    public static synchronized void add(String key) {
        Integer n = COUNTS.get(key);
        COUNTS.put(key, n == null ? 1 : n + 1);
    }

    /** A new editor starts with no sticker in use. */
    public static synchronized void reset() {
        COUNTS.clear();
    }

    public static synchronized void remove(String key) {
        Integer n = COUNTS.get(key);
        if (n == null) {
            return;
        }
        if (n <= 1) {
            COUNTS.remove(key);
        } else {
            COUNTS.put(key, n - 1);
        }
    }
}
