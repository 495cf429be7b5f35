package org.obvivex.lib.io;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture of an activity result that came in its extras rather than as its data Uri.
 */
public class IntentUriResolver {

    /**
     * A Uri extra, or the "data" Bitmap (a camera's small picture) saved to the cache folder;
     * null when there is neither.
     */
    public static Uri resolve(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof Uri) {
                return (Uri) extras.get(key);
            }
        }
        if (!(extras.get("data") instanceof Bitmap)) {
            return null;
        }
        File file = new File(StylePhotoCollageApplication.getContext().getCacheDir(),
                "result_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) extras.get("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
