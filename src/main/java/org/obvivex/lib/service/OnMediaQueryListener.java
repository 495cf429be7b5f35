package org.obvivex.lib.service;

public interface OnMediaQueryListener {
    /**
     * Runs on the main thread; result is null when the query failed.
     */
    void onMediaQueried(MediaQueryResult result);
}
