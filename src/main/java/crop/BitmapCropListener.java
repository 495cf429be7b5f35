package crop;

import android.graphics.Bitmap;

public interface BitmapCropListener {

    /** Called on the main thread with the decoded picture, or null when it could not be read. */
    void onBitmapCropFinish(Bitmap bitmap);
}
