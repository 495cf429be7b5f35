package org.obvivex.lib.util;

/** The lib util package's name for util.DensityUtil (getScreenWidth, dip2px). */
public class ScreenUtil extends util.DensityUtil {
}
