package download;

/** Hears a ResourceDownloader download, on the main thread. */
public interface DownloadCallback {
    void onStateChanged();

    void onProgress(int progress, int size);

    void onFailure();

    void onSuccess();
}
