package com.miribex.collage.activity;

/** The A/B variant the editors name their events after; this build ships the first variant. */
public class VariantFlag {
    public static boolean enabled = false;
}
