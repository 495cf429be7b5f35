package cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory under a key, so one screen's parts share the picture it loaded. The
 * screen sets {@link #appContext} before it uses the cache.
 */
public class BitmapCache {

    public static Context appContext;

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public static synchronized Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }
}
