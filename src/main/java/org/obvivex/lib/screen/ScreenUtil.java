package org.obvivex.lib.screen;

/** The same screen helper under the name CollageActivity calls. */
public class ScreenUtil extends ScreenInfoUtil {
}
