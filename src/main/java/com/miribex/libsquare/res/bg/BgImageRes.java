package com.miribex.libsquare.res.bg;

import org.obvivex.lib.resource.WBImageRes;

/** An image background: an asset or a file, tiled (TITLE) or scaled (SCALE) over the canvas. */
public class BgImageRes extends WBImageRes {

    public void setFitType(FitType fitType) {
        setScaleType(fitType);
    }
}
