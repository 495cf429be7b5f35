package org.obvivex.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Offers a text (and a picture, when one is given) to the apps that can send it. */
public class ShareUtil {

    public static void share(Activity activity, Uri image, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
