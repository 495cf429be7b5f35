package org.obvivex.lib.service;

/**
 * Stops the media work a picker left running.
 */
public class MediaServiceManager {

    public static void shutdown() {
        MediaService.stop();
    }
}
