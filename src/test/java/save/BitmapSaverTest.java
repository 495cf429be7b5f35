/*
 * Checks that BitmapSaver reports a failure through SaveCallback.onFailure on the main thread when
 * the target folder cannot be made. A plain file named Blocked already takes that folder's name
 * under Pictures.
 */
package save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaverTest {

    @Test
    public void aFolderThatCannotBeMadeEndsInOnFailureOnTheMainThread() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file, not a folder, at Pictures/Blocked keeps the folder from being created.
        assertTrue(new File(pictures, "Blocked").createNewFile());
        List<Object> results = new ArrayList<>();
        BitmapSaver.save(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                SaveDIR.PICTURES, "Blocked", Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure off the main thread is recorded as null, so the instanceof
                        // check below fails.
                        results.add(Looper.myLooper() == Looper.getMainLooper() ? e : null);
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        results.add(uri);
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        // Pump the main looper for up to ten seconds until a callback adds a result.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Exactly one callback, and it was onFailure run on the main looper.
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Exception);
    }
}
