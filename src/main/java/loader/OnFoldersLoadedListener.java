package loader;

public interface OnFoldersLoadedListener {
    /**
     * Runs on the main thread; data is null when the query failed.
     */
    void onFoldersLoaded(FolderData data);
}
