/*
 * Holds one filter's settings and builds its preview icon on demand by running the GPU filter over
 * a shared 120x120 crop of a bundled asset. loadFilteredIcon decodes and filters on a new thread,
 * and sets the cached icon only in the main-thread post, so getIconBitmap stays null until that
 * post runs. The sample bitmap is static and built under a class lock, and every item shares it.
 */
package filterlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import imageload.BitmapCallback;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/**
 * One colour filter of a filter bar: its type, name, intensity (0..100), start intensity and the
 * colour of its label. Its icon is the sample photo assets/img_homepics.jpg filtered. A new
 * item with no type is "no filter".
 */
public class FilterItem {

    private static final String SAMPLE = "img_homepics.jpg";
    /**
     * Built on first need and then kept. It stays null while the asset cannot be read or decoded,
     * so each later call tries again.
     */
    private static Bitmap sample;

    private Context context;
    private GPUFilterType filterType = GPUFilterType.NONE;
    private String name = "";
    private int intensity = 100;
    /**
     * Starts equal to intensity. setIntensity changes only intensity, so the icon is always made
     * at the start intensity.
     */
    private int colorMask = 100;
    private int itemColor = 0xff888888;
    private Bitmap iconBitmap;

    public FilterItem() {
    }

    public FilterItem(Context context, GPUFilterType type, String name, int startIntensity, int itemColor) {
        // The application context is held, so a long-lived item does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.filterType = type;
        this.name = name;
        this.intensity = startIntensity;
        this.colorMask = startIntensity;
        this.itemColor = itemColor;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public String getName() {
        return name;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /** The intensity the filter starts at, 0..100. */
    public int getColorMask() {
        return colorMask;
    }

    public int getItemColor() {
        return itemColor;
    }

    /** The icon once loadFilteredIcon has made it, else null. */
    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /** Makes the icon in the background and hands it over on the main thread. */
    public void loadFilteredIcon(final BitmapCallback callback) {
        // A ready icon answers at once on the caller's thread. So does an item built with the
        // no-arg constructor, which has no context and answers with null.
        if (iconBitmap != null || context == null) {
            callback.onBitmapLoaded(iconBitmap);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap src = sample(context);
            Bitmap icon = null;
            if (src != null) {
                GPUImageFilter filter = GPUFilterFactory.createFilterForType(context, filterType);
                // The mix is the start intensity as a fraction: 80 gives 0.8.
                filter.setMix(colorMask / 100f);
                icon = filter.apply(src);
            }
            final Bitmap done = icon;
            main.post(() -> {
                // A null icon leaves the cache empty, so the next call tries again.
                iconBitmap = done;
                callback.onBitmapLoaded(done);
            });
        }).start();
    }

    private static synchronized Bitmap sample(Context context) {
        if (sample == null) {
            try (InputStream in = context.getAssets().open(SAMPLE)) {
                Bitmap full = BitmapFactory.decodeStream(in);
                if (full != null) {
                    int side = Math.min(full.getWidth(), full.getHeight());
                    // Centre crop to a square: a 400x300 asset gives side 300 and offset (50, 0).
                    Bitmap square = Bitmap.createBitmap(full, (full.getWidth() - side) / 2, (full.getHeight() - side) / 2, side, side);
                    sample = Bitmap.createScaledBitmap(square, 120, 120, true);
                }
            } catch (IOException e) {
                // An unreadable asset returns null without caching anything.
                return null;
            }
        }
        return sample;
    }
}
