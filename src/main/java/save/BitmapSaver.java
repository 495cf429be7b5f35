/*
 * save runs write on a new thread and posts either the Uri or the exception back to the main
 * looper, so SaveCallback methods always run on the UI thread. write makes the folder under the
 * shared storage root, encodes the bitmap into a file named by a timestamp, asks the media scanner
 * to index it, and returns a FileProvider content Uri for that file. Any exception from write
 * reaches onFailure, including FileProvider rejecting the path.
 */
package save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a picture into a sub-folder of a public folder (e.g. Pictures/CollageMaker) on a worker
 * thread, tells the media scanner about it, and hands back a content Uri of the app's
 * FileProvider so that a share target can read it.
 */
public class BitmapSaver {

    public static void save(Context context, final Bitmap bitmap, final SaveDIR dir, final String folder,
                            final Bitmap.CompressFormat format, final SaveCallback callback) {
        // The worker thread holds the application context rather than the Activity passed in.
        final Context appContext = context.getApplicationContext();
        // Created on the calling thread but bound to the main looper, so callbacks reach the UI
        // thread from whatever thread calls save.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Uri uri = write(appContext, bitmap, dir, folder, format);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(uri);
                        }
                    });
                } catch (final Exception e) {
                    // Catching Exception rather than only IOException also sends runtime failures,
                    // such as FileProvider rejecting the path, to onFailure.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static Uri write(Context context, Bitmap bitmap, SaveDIR dir, String folder,
                             Bitmap.CompressFormat format) throws IOException {
        // The shared storage's root, as the FileProvider's external-path names it (file_paths.xml).
        File folderFile = new File(new File(Environment.getExternalStorageDirectory(), dir.directory), folder);
        // An existing folder is reused; if a missing folder can't be created, the save stops
        // before any file is written.
        if (!folderFile.isDirectory() && !folderFile.mkdirs()) {
            throw new IOException("cannot create " + folderFile);
        }
        boolean png = format == Bitmap.CompressFormat.PNG;
        // The name is IMG_ followed by the millisecond clock, with .png for PNG and .jpg for every
        // other format, WEBP included.
        File file = new File(folderFile, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // 95 is the quality, which PNG ignores as a lossless format; a false return from
            // compress is turned into an IOException so the caller sees a failure.
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("cannot encode " + file);
            }
        }
        // The MIME type follows the same PNG check as the extension. The scan runs asynchronously
        // with no listener, so the Uri is returned without waiting for it.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{png ? "image/png" : "image/jpeg"}, null);
        // The authority is the package name plus .fileprovider, and it has to match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
