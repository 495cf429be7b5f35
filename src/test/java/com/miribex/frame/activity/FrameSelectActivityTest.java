/*
 * Drives the frame selection screen: its border pager and collage-frame pager with their page
 * indicators, a tapped border being marked and kept across a stop and restart, and a collage frame
 * opening the photo picker. The picker runs on photos added to the test media provider, caps the
 * count at four, and hands uris to the frame editor. That editor must open with the border and
 * frame chosen here. The provider and the border statics are reset before each test, and Glide and
 * the provider are shut down after it.
 */
package com.miribex.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.miribex.frame.view.FrameCollageView;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.obvivex.viewpagerindicator.CirclePageIndicator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FrameSelectActivityTest {

    /**
     * Kept so the lifecycle test can stop and restart this same activity.
     */
    private ActivityController<FrameSelectActivity> controller;
    private FrameSelectActivity activity;
    private TestMediaProvider media;

    @Before
    public void start() {
        // The picker reads photos only with this permission granted and the provider registered
        // under the "media" authority.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // The chosen border position and page are static on the application class and outlive a
        // test, so each test starts from position 0 on page 0.
        StylePhotoCollageApplication.setBorderPosition(0);
        StylePhotoCollageApplication.setBorderPage(0);
        controller = Robolectric.buildActivity(FrameSelectActivity.class).setup();
        activity = controller.get();
        // Gives the pagers their pages before any test looks for a shown grid.
        settle();
    }

    @After
    public void tearDown() {
        // Glide outlives a test's application and its media provider
        Glide.tearDown();
        media.shutdown();
    }

    /**
     * Two passes, because the helper idles the main looper before measuring; work posted during
     * the first layout then runs and is laid out by the second.
     */
    private void settle() {
        FrameTestPhotos.layout(activity);
        FrameTestPhotos.layout(activity);
    }

    /**
     * The shown page is the GridView child whose left edge equals the pager's scroll offset; the
     * other pages are off screen.
     */
    private GridView grid(int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        // Fails the test when no child page lines up with the scroll offset.
        throw new AssertionError("no page shown");
    }

    private static void tap(GridView grid, int position) {
        // Passes the position as both position and id, which is what the grid's click listener
        // receives.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Returns the index of the first cell painted in the selected colour, or -1 when no cell is.
     */
    private int marked(GridView grid) {
        int selected = activity.getResources().getColor(com.miribex.stylephotocollage.R.color.frame_item_selected);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() == selected) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void showsTheBorderPagesAndTheCollageFramePagesWithIndicators() throws Exception {
        // There is one page of borders and three pages of collage frames; the shown border page
        // has ten entries and the shown collage page twelve.
        assertEquals(1, ((CirclePageIndicator) activity.findViewById(R.id.indicator)).getPageCount());
        assertEquals(3, ((CirclePageIndicator) activity.findViewById(R.id.collage_indicator)).getPageCount());
        assertEquals(10, grid(R.id.border_pager).getAdapter().getCount());
        assertEquals(12, grid(R.id.collage_pager).getAdapter().getCount());
    }

    @Test
    public void aTappedBorderIsMarkedAndKeptWhenTheScreenComesBack() {
        // Position 0 is marked at the start because the setup reset it.
        assertEquals(0, marked(grid(R.id.border_pager)));
        tap(grid(R.id.border_pager), 3);
        settle();
        assertEquals(3, marked(grid(R.id.border_pager)));

        // A full stop and restart must keep the mark on position 3.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(3, marked(grid(R.id.border_pager)));
    }

    /** Taps the first collage frame and opens the picker it starts, on five photos of the device. */
    private FrameMultiPhotoSelectorActivity openPicker() throws Exception {
        return openPicker(0, 0);
    }

    /** Taps collage frame position of page and opens the picker it starts, on five photos of the device. */
    private FrameMultiPhotoSelectorActivity openPicker(int page, int position) throws Exception {
        // Five photos coloured COLORS[i % 4], so the fifth repeats red; the last argument falls
        // from 100 to 96.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        for (int i = 0; i < 5; i++) {
            media.addPhoto(dir, "Camera", "p" + i, FrameTestPhotos.COLORS[i % 4], 100 - i);
        }
        ((ViewPager) activity.findViewById(R.id.collage_pager)).setCurrentItem(page, false);
        // The pager was moved without animation, and laying it out makes the grid found here the
        // page that was asked for.
        settle();
        tap(grid(R.id.collage_pager), position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent carries the chosen pager page in its frame_res bundle.
        assertEquals(page, next.getBundleExtra("frame_res").getInt("pager"));
        FrameMultiPhotoSelectorActivity picker = Robolectric.buildActivity(FrameMultiPhotoSelectorActivity.class, next).setup().get();
        // Photos load asynchronously, so the test waits until the picker grid has more than five
        // cells.
        waitUntil(() -> pickerGrid(picker) != null && pickerGrid(picker).getChildCount() > 5);
        return picker;
    }

    private static GridView pickerGrid(Activity picker) {
        return picker.findViewById(org.obvivex.photoselector.R.id.gridView);
    }

    @Test
    public void aTappedCollageFrameOpensThePickerCappedAtFour() throws Exception {
        FrameMultiPhotoSelectorActivity picker = openPicker();
        for (int i = 0; i < 5; i++) {
            TestMediaProvider.pick(picker, i);
        }
        // The fifth pick is refused with a toast, so four photos is the cap for the first frame.
        assertEquals("You can choose at most 4 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("4/4", ((TextView) picker.findViewById(org.obvivex.photoselector.R.id.tx_middle)).getText().toString());
    }

    @Test
    public void confirmedPhotosOpenTheFrameEditorLaidOutInTheFirstLayout() throws Exception {
        FrameMultiPhotoSelectorActivity picker = openPicker();
        TestMediaProvider.pick(picker, 0);
        TestMediaProvider.pick(picker, 1);
        TestMediaProvider.pick(picker, 2);
        picker.findViewById(org.obvivex.photoselector.R.id.btOK_1).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        ArrayList<String> uris = next.getStringArrayListExtra("uris");
        assertEquals(3, uris.size());
        // The picker hands on content uris from the provider, not file uris.
        assertEquals("content", Uri.parse(uris.get(0)).getScheme());
        FrameCollageActivity editor = FrameTestPhotos.startEditor(RuntimeEnvironment.getApplication(), uris);
        ViewGroup cells = editor.findViewById(com.miribex.stylephotocollage.R.id.ly_collage);
        assertEquals(3, cells.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Colours are compared with near rather than exactly, and the cells keep the order in
            // which the photos were picked.
            assertTrue(TestMediaProvider.near(FrameTestPhotos.COLORS[i], FrameCollageActivityTest.centre(cells.getChildAt(i))));
        }
    }

    @Test
    public void theBorderAndCollageFrameChosenHereOpenTheEditor() throws Exception {
        tap(grid(R.id.border_pager), 3);
        settle();
        // item_2_06: after the nine one-photo frames and five two-photo ones, on the second page
        FrameMultiPhotoSelectorActivity picker = openPicker(1, 2);
        TestMediaProvider.pick(picker, 0);
        TestMediaProvider.pick(picker, 1);
        picker.findViewById(org.obvivex.photoselector.R.id.btOK_1).performClick();
        // Opens the editor with the picker's own intent, so the frame choice is carried through.
        FrameCollageActivity editor = FrameTestPhotos.startEditor(shadowOf(picker).getNextStartedActivity());
        FrameCollageView view = editor.findViewById(com.miribex.stylephotocollage.R.id.frameCollageView);
        Bitmap shown = view.getResultBitmap();

        editor.findViewById(com.miribex.stylephotocollage.R.id.frame_bar_fs).performClick();
        View panel = ((ViewGroup) editor.findViewById(com.miribex.stylephotocollage.R.id.ly_sub_function)).getChildAt(0);
        panel.findViewWithTag("img_border_bd_01").performClick();
        panel.findViewWithTag("item_2_06").performClick();
        // Choosing img_border_bd_01 and item_2_06 again in the editor must leave the picture the
        // same pixel for pixel, so the editor already opened with that border and frame.
        assertTrue(shown.sameAs(view.getResultBitmap()));
    }
}
