package base.res.online.download;

/** Hears a material download, on the main thread. */
public interface DownloadListener {
    void onStart();

    void onProgress(int current, int max);

    void onSuccess();

    void onFailure();
}
