/*
 * Tests of the AI box's photo picker over a fake media provider holding one Camera photo and one
 * Screenshots photo. setUp grants read access, mounts storage, clears FileProvider's static root
 * cache and adds the two photos; open() starts the picker with the Enhance material, no tips and
 * no reselect, then waits for the grid. assertOpensProcessing checks that the next started
 * activity is the processing screen with the expected URI and material, and that the picker stays
 * open. The tests cover the grid and folder list, the camera tile's permission request and
 * capture, and a start without a material.
 */
package com.miribex.stylephotocollage.aibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.R;
import org.obvivex.photoselector.TestMediaProvider;
import org.obvivex.photoselector.service.ImageMediaItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import capture.CaptureFile;
import folderlist.FolderAdapter;

/** The AI box's photo picker over the device's photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AIPhotoSelectorTest {

    /**
     * Handed to every picker open() starts; assertOpensProcessing checks that its name is passed
     * on.
     */
    private static final AIEffectBeanMaterial ENHANCE = new AIEffectBeanMaterial("Enhance", "Popular", "sr", 0, 0);

    private Application app;
    private TestMediaProvider media;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // The camera test needs storage mounted, so the state is set before any picker opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider's static roots would outlive the last test's application, so they are
        // cleared and resolved again for this one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File dir = new File(app.getFilesDir(), "DCIM");
        // Kept to compare URIs: pick(a, 0) must open this file, so the Camera photo comes first
        // after the camera tile.
        photo = media.addPhoto(dir, "Camera", "c1", 0xFFE04040, 300);
        media.addPhoto(dir, "Screenshots", "s1", 0xFF40A0E0, 200);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        media.shutdown();
    }

    private AIPhotoSelector open() {
        Intent intent = new Intent(app, AIPhotoSelector.class).putExtra("ai_material", ENHANCE)
                .putExtra("AIBoxFirstOpenGallery", false).putExtra("reselect", false);
        AIPhotoSelector a = Robolectric.buildActivity(AIPhotoSelector.class, intent).setup().get();
        waitUntil(() -> grid(a) != null && grid(a).getChildCount() > 0);
        return a;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gridView);
    }

    private static void assertOpensProcessing(Activity picker, Uri uri) {
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AIBoxProcessAdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getParcelableExtra("uri"));
        assertEquals("Enhance", ((AIEffectBeanMaterial) next.getSerializableExtra("ai_material")).getName());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void itShowsTheFoldersAndAPhotoTapOpensProcessing() {
        AIPhotoSelector a = open();
        // The grid holds 3 items: the camera tile at position 0 and the two photos.
        assertEquals(3, grid(a).getAdapter().getCount());
        assertTrue(((ImageMediaItem) grid(a).getAdapter().getItem(0)).isCameraItem());
        // Tapping the title opens the folder list, where positions 1 and 2 hold the two folders,
        // so position 0 holds another entry.
        a.findViewById(R.id.top_title_layout).performClick();
        ListView list = a.findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null);
        FolderAdapter folders = (FolderAdapter) list.getAdapter();
        assertEquals("Camera", folders.getFolderName(1));
        assertEquals("Screenshots", folders.getFolderName(2));

        TestMediaProvider.pick(a, 0);
        // A picked gallery photo is passed on as a file URI.
        assertOpensProcessing(a, Uri.fromFile(photo));
    }

    @Test
    public void theCameraTileAsksForTheCameraAndTheCapturedPhotoGoesOn() throws Exception {
        // With a camera feature declared, the camera tile asks for the CAMERA permission.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        AIPhotoSelector a = open();
        grid(a).performItemClick(grid(a).getChildAt(0), 0, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Empties the queue of started activities, so that assertOpensProcessing later reads the
        // processing screen.
        shadowOf(a).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Granting the permission and then delivering the result makes the picker launch the
        // capture intent for a result.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // App-open ads are turned off by the time the camera is launched.
        assertFalse(AppOpenManager.adShowEnabled);

        File shot = new File(app.getCacheDir(), "shot.jpg");
        TestMediaProvider.writeJpeg(shot, 0xFF50C050);
        // Writes the JPEG bytes to the EXTRA_OUTPUT URI, as a camera app would, before the result
        // comes back.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The captured photo is passed on as CaptureFile.path, a bare path parsed as a URI.
        assertOpensProcessing(a, Uri.parse(CaptureFile.path));
    }

    @Test
    public void withoutAMaterialItClosesAtOnce() {
        // With no ai_material extra, the picker finishes during setup and starts nothing.
        AIPhotoSelector a = Robolectric.buildActivity(AIPhotoSelector.class).setup().get();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
