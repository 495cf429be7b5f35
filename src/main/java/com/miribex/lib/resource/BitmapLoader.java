/*
 * Decodes a resource's icon or image for the resource classes' getters, and returns null instead
 * of failing. A null name, a null context for an asset, or an unreadable stream all give null.
 * Each call decodes a new bitmap.
 */
package com.miribex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a resource's file from where its LocationType says it is. */
final class BitmapLoader {

    private BitmapLoader() {
    }

    static Bitmap load(Context context, WBRes.LocationType type, String fileName) {
        if (fileName == null) {
            return null;
        }
        if (type == WBRes.LocationType.ASSERT) {
            if (context == null) {
                return null;
            }
            // Try-with-resources closes the asset stream even when decoding throws.
            try (InputStream in = context.getAssets().open(fileName)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        // Every type other than ASSERT, RES included, is taken as a file path.
        return BitmapFactory.decodeFile(fileName);
    }
}
