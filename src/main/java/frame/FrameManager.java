package frame;

import android.content.Context;

import com.miribex.stylephotocollage.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Observable;

import download.ResourceDownloader;

/**
 * Fetches the square borders' category list from the materials server (square/border/list.json)
 * into the app's files, then tells its observers; FrameRepository reads that copy.
 */
public class FrameManager extends Observable {
    static final String LIST_FILE = "square_border_list.json";
    private static FrameManager instance;
    private boolean loading;

    public static synchronized FrameManager getInstance() {
        if (instance == null) {
            instance = new FrameManager();
        }
        return instance;
    }

    static File listFile(Context context) {
        return new File(context.getFilesDir(), LIST_FILE);
    }

    /** Fetches the list once per run; observers hear of it when it changed what is stored. */
    public synchronized void loadData(Context context) {
        if (loading) {
            return;
        }
        loading = true;
        final Context app = context.getApplicationContext();
        final String url = app.getString(R.string.materials_base_url) + "square/border/list.json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File tmp = new File(app.getFilesDir(), LIST_FILE + ".tmp");
                    ResourceDownloader.fetch(url, tmp);
                    File list = listFile(app);
                    byte[] old = list.isFile() ? Files.readAllBytes(list.toPath()) : null;
                    byte[] now = Files.readAllBytes(tmp.toPath());
                    tmp.renameTo(list);
                    if (old == null || !new String(old, StandardCharsets.UTF_8).equals(new String(now, StandardCharsets.UTF_8))) {
                        setChanged();
                        notifyObservers();
                    }
                } catch (Exception e) {
                    synchronized (FrameManager.this) {
                        loading = false;
                    }
                }
            }
        }).start();
    }
}
