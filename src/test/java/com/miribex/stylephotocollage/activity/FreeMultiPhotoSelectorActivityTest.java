/*
 * Drives the scrapbook photo picker against a fake media provider seeded with ten single-colour
 * photos, then follows its result into the free collage editor. setUp seeds the provider and open
 * waits for the grid to fill, so each test starts from a loaded picker. tearDown resets Glide and
 * the provider so no state crosses tests.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.pick;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.bumptech.glide.Glide;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Home's Scrapbook tile: the picker, then the scrapbook editor on the photos picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeMultiPhotoSelectorActivityTest {

    /**
     * One ARGB colour per seeded photo, indexed by photo number, so a sampled canvas pixel can be
     * matched to the photo it came from.
     */
    private static final int[] COLORS = {0xffe53935, 0xff1e88e5, 0xff43a047, 0xfffdd835, 0xff8e24aa,
            0xff00acc1, 0xfffb8c00, 0xff6d4c41, 0xff212121, 0xffffffff};

    private Application app;
    private TestMediaProvider media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The provider is registered under the "media" authority, so the picker's media queries
        // reach these test photos.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File dir = new File(app.getFilesDir(), "DCIM");
        for (int i = 0; i < 10; i++) {
            // Photo i gets COLORS[i] and a last argument falling from 100 for p0 to 91 for p9.
            media.addPhoto(dir, "Camera", "p" + i, COLORS[i], 100 - i);
        }
    }

    @After
    public void tearDown() {
        // Glide holds a process-wide instance; tearing it down keeps loads from one test out of
        // the next.
        Glide.tearDown();
        media.shutdown();
    }

    private FreeMultiPhotoSelectorActivity open() {
        FreeMultiPhotoSelectorActivity picker = Robolectric.buildActivity(FreeMultiPhotoSelectorActivity.class).setup().get();
        // Loading is asynchronous, so this polls; more than ten children means at least eleven
        // cells, one beyond the ten seeded photos.
        waitUntil(() -> picker.findViewById(R.id.gridView) != null
                && ((GridView) picker.findViewById(R.id.gridView)).getChildCount() > 10);
        return picker;
    }

    @Test
    public void nineOfTenPickedPhotosOpenTheEditorOnTheCreamCanvasWithSave() throws Exception {
        FreeMultiPhotoSelectorActivity picker = open();
        for (int i = 0; i < 10; i++) {
            pick(picker, i);
        }
        // The tenth pick is refused with this toast, leaving nine selected.
        assertEquals("You can choose at most 9 photos", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btOK_1).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(FreeMainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Uri> uris = next.getParcelableArrayListExtra("uris");
        assertEquals(9, uris.size());

        FreeMainActivity editor = FreeMainActivityTest.start(next);
        assertEquals(View.VISIBLE, editor.findViewById(com.bramerel.pics.freecollagemodule.R.id.tv_free_save).getVisibility());
        Bitmap canvas = FreeMainActivityTest.render(editor);
        assertTrue(near(FreeMainActivityTest.CREAM, canvas.getPixel(2, 2)));
        // a 3x3 grid of photos, the first picked in the top left cell
        int w = canvas.getWidth(), h = canvas.getHeight();
        for (int i = 0; i < 9; i++) {
            // Cell i sits at column i % 3 and row i / 3 and is sampled at its centre, an odd sixth
            // of each side; for i = 5 that is column 2, row 1, so x = 5w/6 and y = 3h/6.
            assertTrue("photo " + i, near(COLORS[i], canvas.getPixel(w * (i % 3 * 2 + 1) / 6, h * (i / 3 * 2 + 1) / 6)));
        }
    }

    @Test
    public void okWithNothingPickedShowsAToastAndStays() {
        FreeMultiPhotoSelectorActivity picker = open();
        picker.findViewById(R.id.btOK_1).performClick();
        assertEquals("You should pick at least 1 picture", ShadowToast.getTextOfLatestToast());
        // Not finishing shows the picker stays open for another choice.
        assertFalse(picker.isFinishing());
    }
}
