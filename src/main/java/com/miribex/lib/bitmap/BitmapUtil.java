package com.miribex.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** Bitmaps read from the app's files. */
public class BitmapUtil {

    /** The image in the assets under fileName, or null when it can't be read. */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
        try (InputStream in = res.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("BitmapUtil", "no asset " + fileName, e);
            return null;
        }
    }
}
