/*
 * Checks that the asynchronous crop takes photo Uris and a size, then reports start and success
 * with bitmaps in input order whose sides stay within that size, or reports start and fail when
 * any one Uri can't be read. The crop helper registers a listener that writes each callback into
 * the shared events list and keeps result. It then pumps the main looper until two events have
 * arrived, so events must be cleared before a second run.
 */
package com.miribex.lib.bitmap;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapsCropTest {

    private final List<String> events = new ArrayList<String>();
    private List<Bitmap> result;

    /**
     * Polls for up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
     * round so that callbacks posted to it run. If it runs out of rounds, events is short and the
     * following asserts fail.
     */
    private void crop(List<Uri> uris, int size) throws Exception {
        AsyncBitmapsCrop.AsyncBitmapCropExecute(RuntimeEnvironment.getApplication(), uris, size, new AsyncBitmapsCrop.OnBitmapCropListener() {
            public void onBitmapCropStart() {
                events.add("start");
            }

            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                events.add("success");
                result = bitmaps;
            }

            public void onBitmapCriopFaile() {
                events.add("fail");
            }
        });
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photosComeBackInOrderAtMostTheSizeAndAnUnreadableOneFailsAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File wide = new File(app.getCacheDir(), "wide.jpg");
        File tall = new File(app.getCacheDir(), "tall.jpg");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(tall)) {
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        crop(Arrays.asList(Uri.fromFile(wide), Uri.fromFile(tall)), 300);
        assertEquals(Arrays.asList("start", "success"), events);
        // The 800x400 photo with size 300 scales by 300/800 to 300x150. The 100x200 photo keeps
        // its height of 200 because it already fits within 300 and is not enlarged.
        assertEquals(300, result.get(0).getWidth());
        assertEquals(200, result.get(1).getHeight());

        events.clear();
        // missing.jpg is never written, so the whole batch fails even though the first Uri is
        // readable.
        crop(Arrays.asList(Uri.fromFile(wide), Uri.fromFile(new File(app.getCacheDir(), "missing.jpg"))), 300);
        assertEquals(Arrays.asList("start", "fail"), events);
    }
}
