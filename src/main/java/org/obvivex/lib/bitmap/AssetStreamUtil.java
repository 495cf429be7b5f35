package org.obvivex.lib.bitmap;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** Opens a file of the app's assets. */
public class AssetStreamUtil {

    public static InputStream openAssetStream(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }
}
