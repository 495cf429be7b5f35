package capture;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the camera app writes a photo: a new JPEG path in the app's pictures folder, and a content
 * Uri of it (through the app's FileProvider) that the camera app may write to. The path stays in
 * photoPath and path until the result comes back.
 */
public class CaptureFile {

    public static String photoPath;
    public static String path;

    public static Uri createOutputUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = path = file.getAbsolutePath();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUri(Context context) {
        return createOutputUri(context);
    }
}
