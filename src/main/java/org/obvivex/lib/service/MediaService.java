package org.obvivex.lib.service;

import org.obvivex.lib.thumbnail.ThumbnailLoader;

/**
 * Starts and stops the thumbnail loader's worker thread; each may be called any number of times.
 */
public class MediaService {

    public static void start() {
        ThumbnailLoader.getInstance().start();
    }

    public static void stop() {
        ThumbnailLoader.getInstance().stop();
    }
}
