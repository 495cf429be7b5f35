/*
 * Stands in for MediaStore's images table with an in-memory SQLite table. addPhoto fills it with
 * one-colour JPEGs, query serves it for image-media paths, and openFile opens a photo by row id.
 * The static helpers serve UI tests: waitUntil pumps the main looper until a condition holds, pick
 * taps a photo in a picker grid, and near compares colours within JPEG error. Inserts, updates and
 * deletes sent to the provider change nothing.
 */
package org.obvivex.photoselector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The device's part under test: MediaStore's images table for the "media" authority, over photos
 * the test writes.
 */
public class TestMediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows last only as long as the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /** Writes a 400x300 JPEG of one colour into dir/bucket and lists it as added at date. */
    public File addPhoto(File dir, String bucket, String name, int color, long date) throws IOException {
        // E.g. bucket Camera and name a give dir/Camera/a.jpg; the bucket folder is made first.
        File file = new File(new File(dir, bucket), name + ".jpg");
        file.getParentFile().mkdirs();
        writeJpeg(file, color);
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        // The bucket name's hashCode as text, so photos in one bucket share an id.
        v.put("bucket_id", String.valueOf(bucket.hashCode()));
        v.put("bucket_display_name", bucket);
        v.put("date_added", date);
        v.put("mime_type", "image/jpeg");
        // The row id comes from the INTEGER PRIMARY KEY, which openFile later matches against the
        // URI's last segment.
        db.insert("images", null, v);
        return file;
    }

    public static void writeJpeg(File file, int color) throws IOException {
        // A 400x300 bitmap of one colour, saved as JPEG at quality 95.
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** Runs the main looper until cond holds, while loader and Glide threads work. */
    public static void waitUntil(BooleanSupplier cond) {
        // Ten-second deadline on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs due main-looper tasks, then sleeps 10 ms so background threads can
            // post their results.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True when both colours are within a JPEG's error of each other. */
    /** Taps photo i of a picker's grid (0 the newest; the camera tile comes first). */
    public static void pick(android.app.Activity picker, int i) {
        // Grid position is i + 1 because the camera tile sits at 0: pick(picker, 0) taps child 1.
        android.widget.GridView grid = picker.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(i + 1), i + 1, i + 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public static boolean near(int a, int b) {
        // Each colour channel may differ by at most 11.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only image-media paths are answered; any other URI gets null.
        if (!uri.getPath().startsWith("/external/images/media")) {
            return null;
        }
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI's last segment is taken as the row id; no matching row throws
        // FileNotFoundException.
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opened read-only from the stored _data path.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
