package media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** The picture a picker returned: its data Uri, else a Uri among its extras. */
public class ImageUriHelper {

    public static Uri getUri(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            return intent.getData();
        }
        Object extra = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
        return extra instanceof Uri ? (Uri) extra : null;
    }
}
