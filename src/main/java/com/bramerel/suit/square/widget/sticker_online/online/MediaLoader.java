/*
 * Runs one download-and-unzip job: it fetches the zip at url to zipPath, unpacks it into unzipDir,
 * then reports onFinished and onCleanUp on the thread that ran it. load only stores the callback,
 * so it must be called before run.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import java.io.File;

import download.ResourceDownloader;

/** Downloads a sticker group's zip and unzips it, telling its callback; run it on a worker. */
public class MediaLoader implements Runnable {

    public interface Callback {
        void onCleanUp();

        void onFinished(boolean success);

        void onProgress(int percent);
    }

    private final String url;
    private final String zipPath;
    private final String unzipDir;
    private Callback callback;

    public MediaLoader(String url, String zipPath, String unzipDir) {
        this.url = url;
        this.zipPath = zipPath;
        this.unzipDir = unzipDir;
    }

    public void load(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            // Progress jumps from 0 before the fetch to 100 once the zip is saved; unzipping
            // reports no progress.
            callback.onProgress(0);
            File zip = new File(zipPath);
            ResourceDownloader.fetch(url, zip);
            callback.onProgress(100);
            ResourceDownloader.unzip(zip, new File(unzipDir));
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        // Any exception, in the fetch or the unzip, ends as onFinished(false); onCleanUp follows
        // either way.
        callback.onFinished(ok);
        callback.onCleanUp();
    }
}
