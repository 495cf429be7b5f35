package com.miribex.blurimage.res;

import android.graphics.Bitmap;

/** Hands the photo to the shape blur screen. */
public class SwapImageBlurBitmap {
    private static Bitmap swapBitmap;

    public static void setSwapBitmap(Bitmap bitmap) {
        swapBitmap = bitmap;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }
}
