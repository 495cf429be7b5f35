package download;

/** Hears a ResourceDownloader download; calls come from its worker thread. */
public interface DownloadCallback {
    void onStateChanged();

    void onProgress(int progress, int size);

    void onFailure();

    void onSuccess();
}
