package bitmapio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Finds a picture's Uri among the extras of a picker's result. */
public class ImageUriHelper {

    /** The first extra that is a Uri, or a String naming a file or content Uri; null if none. */
    public static Uri getUriFromIntent(Context context, Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
            if (value instanceof String && (((String) value).startsWith("content:") || ((String) value).startsWith("file:"))) {
                return Uri.parse((String) value);
            }
        }
        return null;
    }
}
