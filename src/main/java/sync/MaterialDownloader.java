/*
 * Builds URLs by appending a path to the materials_base_url string, then uses OkGo either to read
 * a response body as text or to download a zip into the cache directory. For a zip, the archive is
 * unpacked into the target folder and then deleted, and the folder is removed if unpacking fails,
 * all before the result is reported. unzip and delete are package-level helpers, and read turns
 * any stream into UTF-8 text. OkGo delivers onSuccess on the main thread, so the unzipping there
 * runs on the main thread too.
 */
package sync;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.miribex.stylephotocollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches online materials with OkGo from the base URL in string materials_base_url: a group list
 * as text, or a group's zip unpacked into a folder. Callbacks come on the main thread.
 */
public class MaterialDownloader {

    public interface TextCallback {
        void onText(String text);

        void onFail();
    }

    public interface ZipCallback {
        /**
         * A default method, so callers that only care about the result implement onDone alone.
         */
        default void onProgress(int percent) {
        }

        void onDone(boolean ok);
    }

    /**
     * The path is appended as it is, so any slash between the base and the path has to be in one
     * of them.
     */
    public static String url(Context context, String path) {
        return context.getString(R.string.materials_base_url) + path;
    }

    public static void fetchText(Context context, String path, final TextCallback callback) {
        OkGo.<String>get(url(context, path)).execute(new Callback<String>() {
            @Override
            public void onStart(GetRequest<String> request) {
            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                // Reads the whole body into memory on OkGo's worker thread; the result reaches
                // onSuccess as response.body().
                return response.body().string();
            }

            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public void onSuccess(Response<String> response) {
                callback.onText(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // Every failure, network or conversion, ends up in onFail with no detail.
                callback.onFail();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Downloads path (a zip) and unpacks it into folder; a failure leaves no folder. */
    public static void downloadZip(Context context, String path, final File folder, final ZipCallback callback) {
        File cache = context.getCacheDir();
        // The zip is stored in the cache directory as the folder's name plus .zip, so a folder
        // named 12 gives 12.zip.
        OkGo.<File>get(url(context, path)).execute(new FileCallback(cache.getAbsolutePath(), folder.getName() + ".zip") {
            @Override
            public void downloadProgress(Progress progress) {
                // fraction runs from 0 to 1, so 0.37 becomes 37; the cast truncates rather than
                // rounds.
                callback.onProgress((int) (progress.fraction * 100));
            }

            @Override
            public void onSuccess(Response<File> response) {
                File zip = response.body();
                boolean ok = unzip(zip, folder);
                // The zip is removed whether or not unpacking worked.
                zip.delete();
                if (!ok) {
                    // Wipes whatever entries were written before the failure.
                    delete(folder);
                }
                callback.onDone(ok);
            }

            @Override
            public void onError(Response<File> response) {
                // A download error reports false without touching the folder.
                callback.onDone(false);
            }
        });
    }

    static boolean unzip(File zip, File folder) {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(folder, entry.getName());
                // An entry whose canonical path doesn't start with the folder's, such as ../x,
                // stops the unpacking and makes it fail.
                if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file's entry can come before its directory's entry, so parents are created
                // here as well.
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, which ends this loop;
                    // getNextEntry then moves on to the next one.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        o.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth-first: children are deleted before their parent, since File.delete fails on a
     * non-empty directory. A plain file has a null listFiles and is simply deleted.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The whole of a stream as text. */
    public static String read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
        // across two reads stays intact.
        return text.toString("UTF-8");
    }
}
