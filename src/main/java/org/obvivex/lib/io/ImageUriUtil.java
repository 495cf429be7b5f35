package org.obvivex.lib.io;

import android.content.Intent;
import android.net.Uri;

/** The picture Uri a picker's result carries, under the name the collage editor calls. */
public class ImageUriUtil {

    public static Uri getImageUri(Intent intent) {
        return IntentUriResolver.resolve(intent);
    }
}
