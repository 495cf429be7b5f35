/*
 * Fetches a zip over HTTP on a new thread, moves it into place and, if asked, extracts it, then
 * reports to a DownloadCallback on the main thread. download calls onStateChanged on the caller's
 * thread before the worker starts. fetch and unzip are static and blocking, so they can also be
 * used on their own from any worker thread. Any exception in the steps ends as a single onFailure,
 * with no detail passed on.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads a material zip: GET to a .tmp file, renamed to .zip, then unzipped into a folder. */
public class ResourceDownloader {

    private static final ResourceDownloader INSTANCE = new ResourceDownloader();

    public static ResourceDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads on a worker thread and tells the callback on the main thread; unzip false keeps only the zip. */
    public void download(final boolean unzip, Context context, final String url, final String tmpFile,
                         final String zipFile, final String targetDir, final DownloadCallback callback) {
        // Bound to the main looper, so the result lands on the main thread whatever thread calls
        // download.
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStateChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    File tmp = new File(tmpFile);
                    fetch(url, tmp);
                    File zip = new File(zipFile);
                    // Any earlier zip at the target is removed first so that it does not stand in
                    // the way of the rename. A rename that still fails throws, so the callback
                    // hears onFailure.
                    zip.delete();
                    if (!tmp.renameTo(zip)) {
                        throw new IOException("rename " + tmp);
                    }
                    if (unzip) {
                        unzip(zip, new File(targetDir));
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /** Blocking GET of url into file (its folder made); an answer other than 2xx throws. */
    public static void fetch(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // getParentFile is null for a bare file name, so the file must carry a folder.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        }
    }

    /** Unzips zip into dir, keeping the entries' folders. */
    public static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                File out = new File(dir, e.getName());
                // An entry whose name resolves outside dir, for example through ../ parts, is
                // skipped and not written.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry may come before its folder's
                // own entry, or without one.
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) {
                    copy(in, o);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Copies until read reports end of stream. In unzip the stream is a ZipInputStream, whose
        // read stops at the end of the current entry.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
    }
}
