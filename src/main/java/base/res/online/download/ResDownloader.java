/*
 * One shared instance runs one okgo file download per call and finishes each in the success
 * callback by renaming and unpacking.
 */
package base.res.online.download;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import zip.ZipUtils;

/**
 * Downloads a material's zip to tmpPath, renames it to zipPath and unpacks it into unzipDir; the
 * listener hears each step on the main thread.
 */
public class ResDownloader {

    private static final ResDownloader INSTANCE = new ResDownloader();

    public static ResDownloader getInstance() {
        return INSTANCE;
    }

    public void download(boolean isOnline, Context context, String url, final String tmpPath, final String zipPath,
                         final String unzipDir, final DownloadListener listener) {
        // Offline mode reports success at once without touching any path, so callers check for the
        // files afterward.
        if (!isOnline) {
            listener.onSuccess();
            return;
        }
        final File tmp = new File(tmpPath);
        listener.onStart();
        OkGo.<File>get(url).execute(new FileCallback(tmp.getParent(), tmp.getName()) {
            @Override
            public void downloadProgress(Progress progress) {
                // Progress is scaled to 0 to 100 against a max of 100; a fraction of 0.42 reports
                // 42.
                listener.onProgress((int) (progress.fraction * 100), 100);
            }

            @Override
            public void onSuccess(Response<File> response) {
                File zip = new File(zipPath);
                try {
                    // A failed rename or unpack reports failure instead of success; the zip is
                    // deleted only after it unpacked fully.
                    if (!response.body().renameTo(zip)) {
                        throw new java.io.IOException("rename " + tmpPath);
                    }
                    new File(unzipDir).mkdirs();
                    ZipUtils.unzip(zipPath, unzipDir);
                    zip.delete();
                } catch (Exception e) {
                    listener.onFailure();
                    return;
                }
                listener.onSuccess();
            }

            @Override
            public void onError(Response<File> response) {
                // A failed download drops its partial tmp file before reporting failure.
                tmp.delete();
                listener.onFailure();
            }
        });
    }
}
