package com.miribex.collage.activity;

/**
 * Start-up of the collage library. Its templates and frames are read when an editor opens, so
 * there is nothing to prepare beforehand.
 */
public class CollageInitializer {

    public static void init() {
    }
}
