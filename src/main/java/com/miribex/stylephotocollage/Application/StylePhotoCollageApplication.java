package com.miribex.stylephotocollage.Application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The app's Application: holds the app context and the bitmap that the older editors hand to the
 * share screen.
 */
public class StylePhotoCollageApplication extends Application {

    private static Context context;
    private static Bitmap swapBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setSwapBitmap(Bitmap bitmap) {
        swapBitmap = bitmap;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }
}
