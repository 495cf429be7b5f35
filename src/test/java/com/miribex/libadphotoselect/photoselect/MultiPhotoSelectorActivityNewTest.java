/*
 * Drives the photo picker screen against a TestMediaProvider registered under the authority
 * "media", which holds twelve photos in two albums. The screen opens on an album list, a tapped
 * album fills a four-column grid, tapped photos fill a strip up to nine, and OK hands their Uris
 * to onPhotosConfirmed. Loading is asynchronous, so open and openAlbum use waitUntil before
 * anything is read. setUp grants READ_MEDIA_IMAGES so the screen can query. tearDown resets Glide
 * and closes the provider, and every test except the failed-query one calls addPhotos before open.
 */
package com.miribex.libadphotoselect.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiPhotoSelectorActivityNewTest {

    /** The screen as it is, with the Uris its empty onPhotosConfirmed receives kept for the test. */
    public static class Confirming extends MultiPhotoSelectorActivityNew {
        /**
         * Stays null until OK is pressed with photos chosen.
         */
        List<Uri> confirmed;

        @Override
        public void onPhotosConfirmed(List<Uri> uris) {
            confirmed = uris;
            // The base method still runs after recording, so whatever it does is kept; the test
            // then shows the screen isn't finishing.
            super.onPhotosConfirmed(uris);
        }
    }

    private Application app;
    private TestMediaProvider media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        // Glide outlives a test's application and its media provider
        Glide.tearDown();
        // media stays null when addPhotos wasn't called, as in the failed-query test, which shuts
        // its provider down itself.
        if (media != null) {
            media.shutdown();
        }
    }

    /** Ten Camera photos (c0 the newest) and two older Screenshots. */
    private void addPhotos() throws Exception {
        // Registering under "media" makes the screen's image queries resolve to this provider.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File dir = new File(app.getFilesDir(), "DCIM");
        for (int i = 0; i < 10; i++) {
            // The last argument orders the photos: c0 has 100 and c9 has 91, and the Screenshots
            // have 50 and 40. The grids expect the highest value first.
            media.addPhoto(dir, "Camera", "c" + i, 0xFF202020 + i * 0x151005, 100 - i);
        }
        media.addPhoto(dir, "Screenshots", "s0", 0xFF40A0E0, 50);
        media.addPhoto(dir, "Screenshots", "s1", 0xFF50C050, 40);
    }

    private <T extends MultiPhotoSelectorActivityNew> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().get();
        // Either rows appear or a toast does; the toast case is the failed query, where open
        // returns with no rows.
        waitUntil(() -> list(a).getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static ListView list(MultiPhotoSelectorActivityNew a) {
        return a.findViewById(R.id.listView1);
    }

    private static RecyclerView grid(MultiPhotoSelectorActivityNew a) {
        return a.findViewById(R.id.ry);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps album row pos and waits until the grid shows its count photos. */
    private static void openAlbum(MultiPhotoSelectorActivityNew a, int pos, int count) {
        // Position and id are both pos, and the row view is the list's pos-th child.
        list(a).performItemClick(list(a).getChildAt(pos), pos, pos);
        // The test waits for the grid to show, for the child count to match and for that many
        // bound photos, because cells can be attached before their data is set.
        waitUntil(() -> grid(a) != null && grid(a).isShown() && grid(a).getChildCount() == count
                && names(a).size() == count);
    }

    private static PhotoItemView2 cell(MultiPhotoSelectorActivityNew a, int pos) {
        return (PhotoItemView2) grid(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> names(MultiPhotoSelectorActivityNew a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(a).getChildCount(); i++) {
            View v = grid(a).getChildAt(i);
            // Counts only photo cells that have data, so unbound or other views don't enter the
            // names.
            if (v instanceof PhotoItemView2 && ((PhotoItemView2) v).getDataItem() != null) {
                names.add(new File(((PhotoItemView2) v).getDataItem().getPath()).getName());
            }
        }
        return names;
    }

    private static void tap(MultiPhotoSelectorActivityNew a, int pos) {
        cell(a, pos).performClick();
        // Idling lets the strip and counter updates posted by the click run before the asserts.
        ShadowLooper.idleMainLooper();
    }

    private static ViewGroup strip(MultiPhotoSelectorActivityNew a) {
        ViewGroup bar = a.findViewById(R.id.photoChooseBarView1);
        // The strip is the first child of the first child of the choose bar, so this depends on
        // that bar's view nesting.
        return (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void opensOnTheAlbumListWithItsCounts() throws Exception {
        addPhotos();
        MultiPhotoSelectorActivityNew a = open(MultiPhotoSelectorActivityNew.class);
        ListView list = list(a);
        // One "All photos" row plus one row per album, with counts 12, 10 and 2.
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"All photos", "12"}, {"Camera", "10"}, {"Screenshots", "2"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], text(list.getChildAt(i), org.obvivex.photoselector.R.id.ps_folder_name));
            assertEquals(rows[i][1], text(list.getChildAt(i), org.obvivex.photoselector.R.id.ps_folder_count));
        }
        assertEquals(a.getString(R.string.lib_album), text(a.getWindow().getDecorView(), R.id.tx_title));
        // The counter reads chosen over the limit of nine.
        assertEquals("0/9", text(a.getWindow().getDecorView(), R.id.tx_middle));

        // OK with nothing chosen only toasts; the screen stays open.
        a.findViewById(R.id.btOK).performClick();
        assertEquals("You should pick at least 1 picture", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFailedMediaQuerySaysNoPicture() {
        // the media provider's database is closed: the query throws
        Robolectric.setupContentProvider(TestMediaProvider.class, "media").shutdown();
        MultiPhotoSelectorActivityNew a = open(MultiPhotoSelectorActivityNew.class);
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
        assertNull(list(a).getAdapter());
    }

    @Test
    public void anAlbumShowsItsPhotosNewestFirstInFourColumnsOverTheList() throws Exception {
        addPhotos();
        MultiPhotoSelectorActivityNew a = open(MultiPhotoSelectorActivityNew.class);
        // Row 2 is Screenshots: s0 (50) comes before s1 (40).
        openAlbum(a, 2, 2);
        assertEquals(List.of("s0.jpg", "s1.jpg"), names(a));
        assertEquals(4, ((StaggeredGridLayoutManager) grid(a).getLayoutManager()).getSpanCount());
        assertEquals("Screenshots", text(a.getWindow().getDecorView(), R.id.tx_title));
        // The list is only made invisible, not gone, while the grid covers it.
        assertEquals(View.INVISIBLE, list(a).getVisibility());
        assertTrue(cell(a, 0).getWidth() > 0);
        // Cells are square: their height is set from the column width.
        assertEquals(cell(a, 0).getWidth(), cell(a, 0).getHeight());
    }

    @Test
    public void tappedPhotosFillTheStripUpToNineAndOkHandsOverTheirUris() throws Exception {
        addPhotos();
        Confirming a = open(Confirming.class);
        openAlbum(a, 1, 10);
        // The strip follows tap order, so it holds c3 and then c0.
        tap(a, 3);
        tap(a, 0);
        assertEquals(2, strip(a).getChildCount());
        assertEquals("2/9", text(a.getWindow().getDecorView(), R.id.tx_middle));
        // Taps on 1, 2 and 4 to 8 add seven more, nine in all. Reaching the limit shows the "9
        // photos max" toast.
        for (int i = 1; i <= 8; i++) {
            if (i != 3) {
                tap(a, i);
            }
        }
        assertEquals("9/9", text(a.getWindow().getDecorView(), R.id.tx_middle));
        assertEquals("9 photos max", ShadowToast.getTextOfLatestToast());
        // At the limit, tapping c9 adds nothing, so the strip and chosen Uris stay at nine.
        tap(a, 9);
        assertEquals(9, strip(a).getChildCount());
        assertEquals(9, a.getChosenUris().size());

        // the first strip photo (c3) is taken out; the others keep their tap order
        strip(a).getChildAt(0).findViewById(org.obvivex.photoselector.R.id.ps_choose_remove).performClick();
        List<Uri> expected = new ArrayList<>();
        // The tap order was 3, 0, 1, 2, 4 to 8. Removing c3 leaves 0, 1, 2 and 4 to 8, with Uris
        // read from the grid cells' data items.
        for (int pos : new int[]{0, 1, 2, 4, 5, 6, 7, 8}) {
            expected.add(cell(a, pos).getDataItem().getImageUri());
        }
        assertEquals(expected, a.getChosenUris());

        a.findViewById(R.id.btOK).performClick();
        assertEquals(expected, a.confirmed);
        // Confirming doesn't finish the screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void backLeavesTheGridForTheListThenClosesTheScreen() throws Exception {
        addPhotos();
        MultiPhotoSelectorActivityNew a = open(MultiPhotoSelectorActivityNew.class);
        openAlbum(a, 2, 2);
        // Back from the grid returns to the album list and its title instead of closing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertFalse(grid(a).isShown());
        assertEquals(a.getString(R.string.lib_album), text(a.getWindow().getDecorView(), R.id.tx_title));

        openAlbum(a, 1, 10);
        assertEquals("Camera", text(a.getWindow().getDecorView(), R.id.tx_title));
        // The on-screen back acts like the key: the first tap leaves the grid and the second
        // finishes the screen.
        a.findViewById(R.id.back_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertEquals(a.getString(R.string.lib_album), text(a.getWindow().getDecorView(), R.id.tx_title));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back_container).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAdShowsAndTheGridHoldsOnlyPhotos() throws Exception {
        addPhotos();
        MultiPhotoSelectorActivityNew a = open(MultiPhotoSelectorActivityNew.class);
        // The banner is gone, and the preference reads 1 where its fallback is 0, so the screen
        // stored that value on opening.
        assertEquals(View.GONE, a.findViewById(R.id.ad_banner).getVisibility());
        assertEquals(1, a.getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).getInt("photo_ad_showtype", 0));
        // Row 0 is "All photos". Twelve adapter items and only PhotoItemView2 children mean no ad
        // cells are mixed in, and c0 leads because its order value, 100, is the highest.
        openAlbum(a, 0, 12);
        assertEquals(12, grid(a).getAdapter().getItemCount());
        assertEquals("c0.jpg", names(a).get(0));
        for (int i = 0; i < 12; i++) {
            assertTrue(grid(a).getChildAt(i) instanceof PhotoItemView2);
        }
    }
}
