package com.miribex.stylefx;

import android.graphics.Bitmap;

/** Hands a picture to and from the adjust and shape blur screens. */
public class SwapBitmap {
    private static Bitmap swapBitmap;

    public static void setSwapBitmap(Bitmap bitmap) {
        swapBitmap = bitmap;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }
}
