/*
 * Holds one save job at a time in shared fields: setSaveData and setOnSaveListener fill them, then
 * execute takes a snapshot, compresses the bitmap to the path on ThreadPool's executor, and posts
 * either the file's Uri or the exception to the main looper. init must run first, or getInstance
 * returns null.
 */
package g8;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import r3.ThreadPool;
import ub.OnSaveListener;

/** Writes a bitmap to a file on a worker thread and reports the file's Uri on the main thread. */
public class BitmapSaveUtil {
    private static BitmapSaveUtil instance;
    private Bitmap bitmap;
    private String path;
    private Bitmap.CompressFormat format;
    private OnSaveListener listener;

    /**
     * Creates the instance on the first call only; the context is not used.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new BitmapSaveUtil();
        }
    }

    public static BitmapSaveUtil getInstance() {
        return instance;
    }

    public void setSaveData(Context context, Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.path = path;
        this.format = format;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

    public void execute() {
        // Copying the fields into finals means a later setSaveData or setOnSaveListener cannot
        // change a job that is already queued.
        final Bitmap bmp = bitmap;
        final File file = new File(path);
        final Bitmap.CompressFormat fmt = format;
        final OnSaveListener l = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(file)) {
                    // A false return from compress becomes an IOException, so it reaches
                    // onSaveFail the same way a write error does.
                    if (!bmp.compress(fmt, 100, out)) {
                        throw new java.io.IOException("compress " + file);
                    }
                    main.post(() -> l.onSaveSuccess(Uri.fromFile(file)));
                } catch (final Exception e) {
                    // Any exception in the block, including one from opening the file, is posted
                    // to the listener's onSaveFail.
                    main.post(() -> l.onSaveFail(e));
                }
            }
        });
    }
}
