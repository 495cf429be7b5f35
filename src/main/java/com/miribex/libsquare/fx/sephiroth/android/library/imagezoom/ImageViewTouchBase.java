package com.miribex.libsquare.fx.sephiroth.android.library.imagezoom;

/**
 * Only the display type of the zoomable image view: FIT_TO_SCREEN fits the whole picture in the
 * square; NONE leaves it filling the square (its middle shown).
 */
public class ImageViewTouchBase {

    public enum DisplayType {
        NONE, FIT_TO_SCREEN
    }
}
