/*
 * Runs one MediaStore query for JPEG, PNG and WebP images sorted by date added, newest first, and
 * turns the rows into FolderData: an all-photos list followed by one list per bucket, with the
 * names kept in parallel. load hands the work to a static single thread and posts the outcome to
 * the main looper. query can also be called directly on the caller's thread. Each image object
 * sits both in the all-photos list and in its bucket's list.
 */
package medialoader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.miribex.stylephotocollage.R;

import org.obvivex.photoselector.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's images from MediaStore off the main thread and groups them by folder
 * (bucket), newest first. Folder 0 holds every photo; the others follow in the order of their
 * newest photo. The listener hears the result on the main thread, or null when the query failed.
 */
public class FolderLoader {

    /**
     * Static, so the queries of every FolderLoader and MediaLoader instance run one at a time, in
     * the order they were submitted.
     */
    private static final ExecutorService QUERY_THREAD = Executors.newSingleThreadExecutor();
    /**
     * Column order matters because query reads by index: 0 is the id, 1 the file path, 2 the
     * bucket id and 3 the bucket name.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private final Context context;
    private OnFoldersLoadedListener listener;

    public FolderLoader(Context context, LoadParams params) {
        this.context = context.getApplicationContext();
    }

    public void setOnFoldersLoadedListener(OnFoldersLoadedListener listener) {
        this.listener = listener;
    }

    public void load() {
        // The listener is captured at this point, so a listener set after load is called does not
        // hear this load's result.
        final OnFoldersLoadedListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        QUERY_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                FolderData data;
                try {
                    data = query(context, null);
                } catch (RuntimeException e) {
                    data = null;
                }
                final FolderData result = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onFoldersLoaded(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The query itself, on the caller's thread: every image, or with a folder path only those
     * under it. Null when the provider gives no cursor.
     */
    public static FolderData query(Context context, String folderPath) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Images.Media.MIME_TYPE + " IN (?,?,?)";
        String[] args = {"image/jpeg", "image/png", "image/webp"};
        if (folderPath != null) {
            selection += " AND " + MediaStore.Images.Media.DATA + " LIKE ?";
            // Rebuilds args with the path pattern as the fourth value. LIKE with "/%" also matches
            // files in subfolders, e.g. folder /sdcard/DCIM matches /sdcard/DCIM/Camera/a.jpg.
            args = new String[]{args[0], args[1], args[2], folderPath + "/%"};
        }
        Cursor c = context.getContentResolver().query(base, PROJECTION, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return null;
        }
        ArrayList<ImageMediaItem> all = new ArrayList<>();
        Map<String, ArrayList<ImageMediaItem>> buckets = new LinkedHashMap<>();
        Map<String, String> bucketNames = new LinkedHashMap<>();
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                // Rows without a file path are skipped, so they appear in no folder.
                if (path == null) {
                    continue;
                }
                org.obvivex.lib.service.ImageMediaItem item = new org.obvivex.lib.service.ImageMediaItem();
                item.setPath(path);
                item.setId(c.getLong(0));
                // The content Uri is built from the row id, e.g. id 42 gives the base Uri with /42
                // appended.
                item.setUri(ContentUris.withAppendedId(base, c.getLong(0)));
                String bucket = c.getString(2);
                // LinkedHashMap keeps buckets in order of first appearance. Since rows come newest
                // first, a bucket's place is set by its newest image, and its name is taken from
                // that row.
                if (!buckets.containsKey(bucket)) {
                    buckets.put(bucket, new ArrayList<ImageMediaItem>());
                    bucketNames.put(bucket, c.getString(3));
                }
                buckets.get(bucket).add(item);
                all.add(item);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        List<String> names = new ArrayList<>();
        List<List<ImageMediaItem>> folders = new ArrayList<>();
        // With no images both lists stay empty and there is no all-photos entry, but the listener
        // still gets a non-null FolderData.
        if (!all.isEmpty()) {
            names.add(context.getString(R.string.ps_all_photos));
            folders.add(all);
            names.addAll(bucketNames.values());
            folders.addAll(buckets.values());
        }
        return new FolderData(names, folders);
    }
}
