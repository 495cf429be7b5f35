package save;

import android.net.Uri;

/** Hears how a save ended, on the main thread. */
public interface SaveCallback {

    void onFailure(Exception e);

    /** @param uri a content Uri of the saved picture that other apps can be given to read */
    void onSuccess(Uri uri);
}
