package org.obvivex.lib.util;

/** The screen helper under the name the collage bars call (dip2px, getScreenWidthDp). */
public class ScreenInfoUtil extends util.DensityUtil {
}
