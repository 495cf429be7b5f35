/*
 * A process-wide singleton holding the application context. setup downloads the background list
 * from the materials base URL on a new thread into a temporary file, then renames it to
 * bg_list.json, so the list file is replaced only after a download completes. On failure the
 * temporary file is deleted and any earlier list stays in place.
 */
package setup;

import android.app.Activity;
import android.content.Context;

import com.miribex.stylephotocollage.R;

import java.io.File;

import download.ResourceDownloader;

/** Per-screen set-up of the scrapbook editor: fetches the online background list off the UI thread. */
public class SetupManager {

    /** Where the last fetched background list is kept (read by BgGroupSource). */
    public static final String BG_LIST_FILE = "bg_list.json";

    private static SetupManager instance;
    private final Context context;

    private SetupManager(Context context) {
        // The application context is kept because the singleton outlives any single activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized SetupManager getInstance(Context context) {
        if (instance == null) {
            instance = new SetupManager(context);
        }
        return instance;
    }

    public void setup(Activity activity) {
        final String url = context.getString(R.string.materials_base_url) + "collage/bg/list.json";
        final File file = new File(context.getFilesDir(), BG_LIST_FILE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloading next to the target and then renaming keeps the existing list intact
                // if the fetch throws midway.
                File tmp = new File(file.getPath() + ".tmp");
                try {
                    ResourceDownloader.fetch(url, tmp);
                    tmp.renameTo(file);
                } catch (Exception e) {
                    tmp.delete();
                }
            }
        }).start();
    }
}
