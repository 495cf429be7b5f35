package org.obvivex.lib.service;

public interface OnMediaLoadedListener {
    /**
     * Runs on the main thread; result is null when the query failed.
     */
    void onMediaLoaded(MediaLoadResult result);
}
