// Stand-in for OkGo (com.lzy.net:okgo), which no registry serves: requests are real, run by OkHttp.
package com.lzy.okgo.callback;

import android.net.Uri;
import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves the response body as {@code destFileName} in {@code destFileDir} (made if missing),
 * reporting progress on the main thread each time the whole percent changes. A null file name
 * takes the last segment of the URL. A failed download leaves no partial file.
 */
public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onStart(GetRequest<File> request) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        if (destFileDir == null) {
            throw new IOException("no folder to save " + response.request().url() + " in");
        }
        String url = response.request().url().toString();
        String fileName = destFileName;
        if (fileName == null) {
            fileName = Uri.parse(url).getLastPathSegment();
            if (fileName == null || fileName.isEmpty()) {
                fileName = "download";
            }
        }
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make folder " + dir);
        }
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("no body for " + url);
        }

        Progress progress = new Progress();
        progress.url = url;
        progress.folder = dir.getAbsolutePath();
        progress.fileName = fileName;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;

        boolean done = false;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                if (progress.totalSize > 0) {
                    progress.fraction = (float) progress.currentSize / progress.totalSize;
                    int percent = (int) (progress.fraction * 100);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(progress);
                    }
                }
            }
            done = true;
        } finally {
            if (!done) {
                file.delete();
            }
        }
        progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        post(progress);
        return file;
    }

    /** Hands a copy to the main thread, since the download goes on changing the original. */
    private void post(Progress progress) {
        final Progress copy = progress.copy();
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> downloadProgress(copy));
    }
}
