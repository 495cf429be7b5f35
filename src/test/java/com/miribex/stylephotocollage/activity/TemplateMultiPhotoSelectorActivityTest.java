/*
 * Robolectric tests of the template multi-photo picker over a fake media provider. open() grants
 * read access, registers the provider, adds ten photos, starts the picker and waits until its grid
 * holds the camera tile plus all ten photos. The tests pick photos by clicking grid positions and
 * then check the counter, the toasts, the OK button and the intent it starts. The intent's URIs go
 * into the template editor through TemplateCollageActivityTest's helpers, so each picked photo's
 * colour can be checked in its slot. Each test must call open() before tearDown runs, because
 * tearDown shuts down the provider that open() created.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.manager.resource.collage.TemplateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.R;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplateMultiPhotoSelectorActivityTest {

    /**
     * Set only by open(); tearDown dereferences it, so a test that never calls open() would fail
     * there.
     */
    private TestMediaProvider media;

    @After
    public void tearDown() {
        // Glide outlives a test's application and its media provider
        Glide.tearDown();
        media.shutdown();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The editor test's palette, so its pixel helpers compare against the same colours; photo i
     * takes colors[i % 9], so the tenth photo repeats the first colour.
     */
    private final int[] colors = TemplateCollageActivityTest.COLORS;

    /** The picker as the home screen starts it, over ten photos of the device, with its grid shown. */
    private TemplateMultiPhotoSelectorActivity open(GridView[] grid) throws Exception {
        // Granted before the picker is built, so its first query of the media provider is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File dir = new File(app.getFilesDir(), "DCIM");
        for (int i = 0; i < 10; i++) {
            // The last argument falls from 100 to 91, and the test expects grid position i + 1 to
            // show photo p(i), which is what makes picked slot i hold colors[i].
            media.addPhoto(dir, "Camera", "p" + i, colors[i % 9], 100 - i);
        }
        TemplateMultiPhotoSelectorActivity picker =
                Robolectric.buildActivity(TemplateMultiPhotoSelectorActivity.class).setup().get();
        // A one-element array lets the lambda hand the grid back; more than ten children means the
        // camera tile and all ten photos are laid out.
        waitUntil(() -> (grid[0] = picker.findViewById(R.id.gridView)) != null && grid[0].getChildCount() > 10);
        return picker;
    }

    @Test
    public void upToNinePickedPhotosOpenTheEditorInTheFirstTemplate() throws Exception {
        GridView[] grid = new GridView[1];
        TemplateMultiPhotoSelectorActivity picker = open(grid);
        // the camera tile comes first, then the photos, newest first
        for (int i = 1; i <= 10; i++) {
            grid[0].performItemClick(grid[0].getChildAt(i), i, i);
            // Runs the main looper so that any toast posted by the click is shown before the next
            // click.
            ShadowLooper.idleMainLooper();
        }
        // The ten clicks pick p0 to p9; the tenth goes over the limit of nine and only raises this
        // toast.
        assertEquals("You can choose at most 9 photos", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btOK_1).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TemplateCollageActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> uris = next.getStringArrayListExtra("uris");
        assertEquals(9, uris.size());
        // The URIs come from the media provider as content URIs, not as file paths.
        assertEquals("content", Uri.parse(uris.get(0)).getScheme());
        TemplateCollageActivity editor = TemplateCollageActivityTest.start(app, uris);
        Bitmap picture = TemplateCollageActivityTest.picture(editor);
        TemplateManager templates = new TemplateManager(app, 9);
        for (int i = 0; i < 9; i++) {
            // For i = 2, the centre of slot 2 in template 0 of the nine-photo set must be near
            // colors[2], so pick order survives into slot order.
            assertTrue(near(colors[i], TemplateCollageActivityTest.at(picture, TemplateCollageActivityTest.centre(templates, 0, i))));
        }
    }

    @Test
    public void withNoStorageMountedTheCameraTileSaysSo() throws Exception {
        GridView[] grid = new GridView[1];
        open(grid);
        // Set after the grid has loaded, so only the camera tile's check of the storage state sees
        // the removal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
        assertEquals("No storage card is mounted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearResetsTheCounterAndHidesOk() throws Exception {
        TemplateMultiPhotoSelectorActivity picker = open(new GridView[1]);
        TestMediaProvider.pick(picker, 0);
        TestMediaProvider.pick(picker, 1);
        picker.findViewById(R.id.bt_remove).performClick();
        // Clearing takes the count from 2 back to 0 of the limit of 9.
        assertEquals("0/9", ((TextView) picker.findViewById(R.id.tx_middle)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.btOK_1).getVisibility());
    }
}
