/*
 * Checks SquarePhotoSelectorActivity with select_type 1 and 2 against a TestMediaProvider that
 * holds one red photo. A picked photo must reach the right editor with the right extra, and the
 * camera tile must go through the permission request, the capture intent and the returned file
 * into SquareActivity. setUp grants media access, registers the provider, mounts storage and
 * clears FileProvider's root cache before each test. tearDown shuts Glide and the provider down,
 * so state left over from one test does not carry into the next.
 */
package com.miribex.stylephotocollage.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.activity.MySplashActivity;
import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.R;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import capture.CaptureFile;

/** The single-photo picker of Home2's Single and Splash entries, with photos in the media provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SquarePhotoSelectorActivityTest {

    private Application app;
    private TestMediaProvider media;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the picker can query photos without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registered under the "media" authority, which is MediaStore's, so the picker's image
        // queries reach the test provider.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider's static sCache would otherwise keep roots resolved for an earlier test's
        // application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The returned File is kept so picks can be compared with Uri.fromFile(photo).
        photo = media.addPhoto(new File(app.getFilesDir(), "DCIM"), "Camera", "c1", Color.RED, 100);
    }

    @After
    public void tearDown() {
        // Glide is a process-wide singleton; tearing it down makes the next test build one against
        // its own application.
        Glide.tearDown();
        media.shutdown();
    }

    /** Opens the picker as Home2 does and waits for its grid (the camera tile, then the photo). */
    private SquarePhotoSelectorActivity open(int selectType) {
        // select_type is the only extra the picker needs: 1 leads to the square editor and 2 to
        // the splash editor, as the first test shows.
        Intent intent = new Intent(app, SquarePhotoSelectorActivity.class).putExtra("select_type", selectType);
        SquarePhotoSelectorActivity picker = Robolectric.buildActivity(SquarePhotoSelectorActivity.class, intent).setup().get();
        waitUntil(() -> {
            GridView grid = picker.findViewById(R.id.gridView);
            // Two children means the camera tile and the single stored photo have both been bound.
            return grid != null && grid.getChildCount() == 2;
        });
        return picker;
    }

    @Test
    public void aTappedPhotoOpensTheSquareEditorOrTheSplashEditor() {
        SquarePhotoSelectorActivity square = open(1);
        TestMediaProvider.pick(square, 0);
        Intent editor = shadowOf(square).getNextStartedActivity();
        assertEquals(SquareActivity.class.getName(), editor.getComponent().getClassName());
        // SquareActivity receives a parcelable Uri, while MySplashActivity below receives the same
        // photo as a String under "uri".
        assertEquals(Uri.fromFile(photo), editor.getParcelableExtra("SelectPicturePath"));
        // The picker finishes itself once it hands the photo on.
        assertTrue(square.isFinishing());

        SquarePhotoSelectorActivity splash = open(2);
        TestMediaProvider.pick(splash, 0);
        editor = shadowOf(splash).getNextStartedActivity();
        assertEquals(MySplashActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo).toString(), editor.getStringExtra("uri"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theCameraTileAsksForTheCameraAndTheCapturedFileOpensTheSquareEditor() throws Exception {
        // Without a camera feature reported, the tile would not ask for the camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // Set true first, so the check after the capture intent shows the picker turned it off.
        AppOpenManager.adShowEnabled = true;
        SquarePhotoSelectorActivity picker = open(1);
        ShadowActivity shadow = shadowOf(picker);
        GridView grid = picker.findViewById(R.id.gridView);
        // Grid position 0 is the camera tile, ahead of the photo.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // A permission request is recorded as a started activity, so it is consumed here; the next
        // intent read is then the capture.
        shadow.getNextStartedActivity();
        // The grant is made before the result is delivered, so the picker's own check at that
        // point sees the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the return from the camera app skips the next app-open ad
        assertFalse(AppOpenManager.adShowEnabled);

        // the camera app writes the photo where the picker asked
        TestMediaProvider.writeJpeg(new File(CaptureFile.path), Color.BLUE);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(SquareActivity.class.getName(), editor.getComponent().getClassName());
        Uri captured = editor.getParcelableExtra("SelectPicturePath");
        // The editor's Uri carries the capture file's path itself.
        assertEquals(CaptureFile.path, captured.getPath());

        // the square editor reads the file (handed on as a bare path)
        SquareActivity square = Robolectric.buildActivity(SquareActivity.class, editor).setup().get();
        // Same wait as SquareActivityTest's start(): the editor loads its bitmap after setup, so
        // the private sourceBitmap is polled.
        Field source = com.miribex.libsquare.activity.LibSquareActivity.class.getDeclaredField("sourceBitmap");
        source.setAccessible(true);
        waitUntil(() -> {
            try {
                return source.get(square) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Bitmap bmp = (Bitmap) source.get(square);
        assertNotNull(bmp);
        // A blue centre shows the editor decoded the file the camera step wrote.
        assertTrue(TestMediaProvider.near(Color.BLUE, bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2)));
    }
}
