package download;

/** Hears a DownloadManager download, on the main thread: start, progress, then complete or failed. */
public interface ProgressCallback extends DownloadCallback {
    void onStart();

    void onComplete();

    void onFailed();

    @Override
    default void onStateChanged() {
        onStart();
    }

    @Override
    default void onFailure() {
        onFailed();
    }

    @Override
    default void onSuccess() {
        onComplete();
    }
}
