/*
 * Drives SquareActivity under Robolectric from the picker's photo through its sticker bar, the
 * sticker store, the order screen, the makeup card, saving and the back key. start() writes the
 * photo, launches the editor with its Uri, polls until the editor's bitmap is loaded, then lays
 * the window out. Each later helper builds on that layout: openStickerBar taps the bottom bar,
 * page and download work inside the bar it returns, and tabsAndTappedStickers reopens the bar for
 * each group. Groups, their order and download state live in the StickerManager instance and in
 * files that StickerManagerTest and OnlineDownloadViewTest helpers set up, so a test's earlier
 * steps change what its later steps see.
 */
package com.miribex.stylephotocollage.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miribex.frame.activity.FrameTestPhotos;
import com.miribex.libsquare.activity.LibSquareActivity;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.ShareActivity;
import com.miribex.stylephotocollage.widget.material.LibMaterialSetting;
import com.miribex.stylephotocollage.widget.material.LibMaterialsActivity;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManagerTest;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadViewTest;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPage;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPagerAdapter;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupTabAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import sticker.BitmapSticker;

/** The square editor as the picker starts it, on an 800x400 photo, left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SquareActivityTest {

    /**
     * The Robolectric application, used to write the photo, build intents and reach the
     * StickerManager instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps its path roots in the static map sCache, which outlives a single test in
     * the same JVM. Clearing it through reflection makes the roots be read again against this
     * test's application.
     */
    @Before
    public void setUp() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Returns the controller rather than the activity so that a test can drive the lifecycle
     * later, as the save test does when it comes back from the share screen.
     */
    private ActivityController<SquareActivity> start() throws Exception {
        Uri photo = FrameTestPhotos.write(context, "square", Color.RED, Color.BLUE);
        // The editor reads the photo as a parcelable Uri under "SelectPicturePath", the same extra
        // the picker test checks.
        Intent intent = new Intent(context, SquareActivity.class).putExtra("SelectPicturePath", photo);
        ActivityController<SquareActivity> controller = Robolectric.buildActivity(SquareActivity.class, intent).setup();
        SquareActivity activity = controller.get();
        // The bitmap arrives after setup() returns, so the test polls LibSquareActivity's private
        // sourceBitmap until it is non-null instead of reading it at once.
        Field source = LibSquareActivity.class.getDeclaredField("sourceBitmap");
        source.setAccessible(true);
        waitUntil(() -> {
            try {
                return source.get(activity) != null;
            } catch (IllegalAccessException e) {
                // setAccessible(true) was called above, but get() still declares the checked
                // exception, and the lambda cannot throw it, so it is rethrown unchecked.
                throw new AssertionError(e);
            }
        });
        layout(activity);
        return controller;
    }

    /**
     * The main looper is idled first so posted work runs before measuring. 720x1440 px is the
     * configured w360dp-h720dp at xhdpi, which scales by 2: 360 * 2 = 720 and 720 * 2 = 1440.
     * Without this pass, children have no positions and RecyclerView holders are not created.
     */
    private static void layout(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
    }

    /**
     * findViewWithTag compares against a String, so the int is converted first; the target views
     * must carry string tags such as "20". Idling afterwards lets work posted by the click finish.
     */
    private static void tap(View root, int tag) {
        root.findViewWithTag(String.valueOf(tag)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The bar is found by scanning rootLayout's direct children for a ViewStickerBarView rather
     * than by id. If the tap added none, the test fails. A sticker tap removes the bar, so callers
     * reopen it each time they need it.
     */
    private static ViewStickerBarView openStickerBar(SquareActivity activity) {
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 20);
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (activity.rootLayout.getChildAt(i) instanceof ViewStickerBarView) {
                return (ViewStickerBarView) activity.rootLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no sticker bar");
    }

    /** The bar's page i, selected (a page hears taps once selected). */
    private static GroupPage page(ViewStickerBarView bar, int i) {
        // smoothScroll is false so the selection takes effect at once. The page comes from the
        // adapter's getPages list, so index i is pager position i.
        ViewPager pager = bar.findViewById(R.id.viewpager);
        pager.setCurrentItem(i, false);
        return (GroupPage) ((GroupPagerAdapter) pager.getAdapter()).getPages().get(i);
    }

    @Test
    public void theStickerBarShowsTheGroupsAddsADownloadedStickerAndOpensTheOthers() throws Exception {
        // Only st02 has cached files, three stickers; fetchList then stores the group list that
        // the bar reads.
        StickerManagerTest.cache(context, "st02", 3);
        StickerManagerTest.fetchList(context);
        SquareActivity activity = start().get();
        ShadowActivity shadow = shadowOf(activity);

        ViewStickerBarView bar = openStickerBar(activity);
        ViewPager pager = bar.findViewById(R.id.viewpager);
        // one page each: st01 and st03 to download, st02's three stickers
        assertEquals(3, pager.getAdapter().getCount());

        // Page 1 is st02's sticker grid; pages 0 and 2 are the groups still to download.
        pager.setCurrentItem(1);
        ViewGroup firstRow = (ViewGroup) page(bar, 1).getChildAt(0);
        // The first child of the first row is a sticker cell. Tapping it adds one sticker to
        // textSticker, and the next assertion shows the bar is gone from rootLayout.
        firstRow.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.textSticker.getStickerCount());
        assertFalse(activity.rootLayout.indexOfChild(bar) >= 0);

        bar = openStickerBar(activity);
        // A tap on a not-yet-downloaded group's page, not on a cell, starts OnlineDownloadView
        // with that group's group_order and download_into set to 1.
        page(bar, 0).performClick();
        Intent download = shadow.getNextStartedActivity();
        assertEquals(OnlineDownloadView.class.getName(), download.getComponent().getClassName());
        assertEquals(0, download.getIntExtra("group_order", -1));
        assertEquals(1, download.getIntExtra("download_into", -1));

        // The bar's more button opens the store with mode 1 and index 0, the same extras
        // LibMaterialsActivityTest opens it with.
        bar.findViewById(R.id.more_layout).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(LibMaterialsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("mode", -1));
        assertEquals(0, more.getIntExtra("index", -1));
    }

    /**
     * Taps the bar's page of a group to download and downloads it there: the group_order the screen
     * was given, then the open bar's selected tab and page.
     */
    private static String download(SquareActivity activity, int page) {
        // Returns a string such as "1 Dots 0": the group_order from the intent, the text of the
        // selected tab, then the pager's current item.
        ViewStickerBarView bar = openStickerBar(activity);
        page(bar, page).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The same order is used below to find the group in StickerManager's list and to poll its
        // state.
        int order = intent.getIntExtra("group_order", -1);
        // The download screen is built from the very intent the bar started, so it receives the
        // bar's extras.
        OnlineDownloadView screen = Robolectric.buildActivity(OnlineDownloadView.class, intent).setup().get();
        screen.findViewById(R.id.frame_action_btn).performClick();
        // Polls the group in the StickerManager instance, which the download screen and the bar
        // share, until its state reads 2.
        waitUntil(() -> StickerManager.getInstance(screen).getGroups().get(order).getState() == 2);
        // A new layout pass lets the bar's tab list rebind after the download before the selected
        // tab is read.
        layout(activity);
        RecyclerView tabs = bar.findViewById(R.id.recyclerview);
        // The selected adapter position is used as a child index, which matches only while the tab
        // list shows its items from position 0 without scrolling.
        TextView tab = (TextView) tabs.getChildAt(((GroupTabAdapter) tabs.getAdapter()).getSelectedPosition());
        return order + " " + tab.getText() + " " + ((ViewPager) bar.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** The bar's tab names, then the sticker that a tap on each downloaded group's first cell puts on the photo, drawn as that cell. */
    private static String tabsAndTappedStickers(SquareActivity activity) {
        ViewStickerBarView bar = openStickerBar(activity);
        // Laid out so the tab RecyclerView has child views to read names from.
        layout(activity);
        RecyclerView tabs = bar.findViewById(R.id.recyclerview);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        // Only the first two pages are read, because in these tests only two groups are downloaded
        // and they occupy pages 0 and 1.
        for (int i = 0; i < 2; i++) {
            // The bar is reopened on each pass because the previous tap closed it.
            ImageView cell = (ImageView) ((ViewGroup) page(openStickerBar(activity), i).getChildAt(0)).getChildAt(0);
            Bitmap icon = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // The cell icon's centre pixel is compared with the centre pixel of the sticker placed
            // on the photo, tying the tapped cell to the sticker it produced.
            int drawn = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
            cell.performClick();
            ShadowLooper.idleMainLooper();
            List<StickerCanvasView.Sticker> stickers = activity.textSticker.getStickerCanvasView().getStickers();
            // The newest sticker is at the end of the canvas list.
            BitmapSticker sticker = (BitmapSticker) stickers.get(stickers.size() - 1);
            assertEquals(drawn, sticker.getBitmap().getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
            // Keys read as st01_0 or st02_0, so the output shows which group each page belongs to.
            shown.append(sticker.key).append(' ');
        }
        return shown.toString();
    }

    @Test
    public void withNoListStoredTheBarShowsTheServersGroupsInTheOrderSetOnTheSettingsScreen() throws Exception {
        // Starts the local server that OnlineDownloadViewTest provides, so the bar fetches its
        // list instead of reading a stored one.
        OnlineDownloadViewTest.serve();
        SquareActivity activity = start().get();
        ViewPager pager = openStickerBar(activity).findViewById(R.id.viewpager);
        // The bar's pager fills only after the fetch completes, so the test waits for all three
        // groups.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Dots, then Stars (each group's download screen gets its place in the list): newest first
        assertEquals("1 Dots 0", download(activity, 1));
        assertEquals("0 Stars 0", download(activity, 1));
        // Tabs follow the new order, and the first cells give st01_0 on Stars' page and st02_0 on
        // Dots' page.
        assertEquals("Stars Dots Crowns st01_0 st02_0", tabsAndTappedStickers(activity).trim());

        // the settings screen, from the store: Dots dragged by its handle over Stars
        openStickerBar(activity).findViewById(R.id.more_layout).performClick();
        // The store is built from the intent that the bar's more button started.
        LibMaterialsActivity store = Robolectric.buildActivity(LibMaterialsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        store.findViewById(R.id.setting_btn).performClick();
        ActivityController<LibMaterialSetting> settings = Robolectric.buildActivity(LibMaterialSetting.class, shadowOf(store).getNextStartedActivity()).setup();
        // Laid out twice before row positions are read, as LibMaterialSettingTest's layout also
        // does, so the rows have tops to aim the drag at.
        layout(settings.get());
        layout(settings.get());
        ListView rows = settings.get().findViewById(R.id.rv_img);
        // x is 10 px inside the right edge, where the drag handle answers; from and to are 10 px
        // below the tops of rows 0 and 1.
        float x = rows.getWidth() - 10, from = rows.getChildAt(0).getTop() + 10, to = rows.getChildAt(1).getTop() + 10;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            // DOWN lands on row 0 and MOVE and UP on row 1, which drags the first group over the
            // second.
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, action == MotionEvent.ACTION_DOWN ? from : to, 0));
        }
        // Closing the settings screen is what saves the order; LibMaterialSettingTest shows the
        // stored order changes only when that screen is destroyed.
        settings.pause().stop().destroy();
        // the store too: Dots' title and three stickers, then Stars'; a tap gives Dots' place in the list
        RecyclerView list = store.findViewById(R.id.rv_img);
        layout(store);
        String titles = "";
        // Row 0 is the banner, row 1 is the first group's title and rows 2 to 4 are its three
        // stickers, so the second group's title is at 1 + 4 = 5.
        for (int row : new int[]{1, 5}) {
            titles += ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title_name)).getText() + " ";
        }
        assertEquals("Dots Stars ", titles);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The store passes Dots' group_order from the fetched list, 1, not its new place in the
        // order.
        assertEquals(1, shadowOf(store).getNextStartedActivityForResult().intent.getIntExtra("group_order", -1));
        store.onBackPressed();
        // After the reorder, Dots comes first and its first cell yields st02_0, then Stars yields
        // st01_0.
        assertEquals("Dots Stars Crowns st02_0 st01_0", tabsAndTappedStickers(activity).trim());

        // the group not downloaded, last in the bar, opens its own download screen
        page(openStickerBar(activity), 2).performClick();
        // Page 2 is Crowns, the group that is still not downloaded.
        Intent crowns = shadowOf(activity).getNextStartedActivity();
        OnlineDownloadView screen = Robolectric.buildActivity(OnlineDownloadView.class, crowns).setup().get();
        assertEquals("Crowns", ((TextView) screen.findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void theMakeupButtonShowsThePromoCardAndItsCloseRemovesIt() throws Exception {
        SquareActivity activity = start().get();
        FrameLayout container = activity.findViewById(R.id.makeup_container);
        activity.findViewById(R.id.I_makeup).performClick();
        // The promo card is added into makeup_container on the tap, not inflated there beforehand.
        assertEquals(1, container.getChildCount());
        container.findViewById(R.id.rec_close).performClick();
        assertEquals(0, container.getChildCount());
    }

    /** Taps Save and waits for the share screen; returns its intent. */
    private static Intent save(SquareActivity activity) {
        // Tag 3 on the top bar is the save button. The share screen starts once saving finishes,
        // so the helper polls peekNextStartedActivity, which does not consume the intent, and only
        // then takes it.
        tap(activity.findViewById(R.id.top_Bar), 3);
        ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void saveWritesAJpegAndSharesIt_AfterAFailureAndAgainAfterComingBack() throws Exception {
        // The folder the editor saves into, under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/CollageMaker");
        // a file where the folder should be: the first save fails
        folder.getParentFile().mkdirs();
        // createNewFile puts a regular file at the folder's path, so the editor cannot create the
        // folder there and the first save fails.
        assertTrue(folder.createNewFile());
        ActivityController<SquareActivity> controller = start();
        SquareActivity activity = controller.get();
        // Polling the private saveInProgress flag until it turns false marks the end of the failed
        // attempt, which starts no activity the test could wait for.
        Field inProgress = LibSquareActivity.class.getDeclaredField("saveInProgress");
        inProgress.setAccessible(true);
        tap(activity.findViewById(R.id.top_Bar), 3);
        waitUntil(() -> {
            try {
                return !inProgress.getBoolean(activity);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Removing the file lets the next save create the folder.
        assertTrue(folder.delete());

        Intent share = save(activity);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("fromesquare", false));
        assertEquals("square", share.getStringExtra("share_from"));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // The shared uri extra ends in the saved file's name, which ties the share screen to that
        // file.
        assertEquals(saved[0].getName(), Uri.parse(share.getStringExtra("uri")).getLastPathSegment());
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The output is square even though the 800x400 source is not.
        assertEquals(picture.getWidth(), picture.getHeight());
        // The sample points at a quarter and three quarters of the width fall in the red and blue
        // halves. near() allows the colour drift that JPEG compression causes.
        assertTrue(near(Color.RED, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2)));
        assertTrue(near(Color.BLUE, picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2)));

        // back from the share screen, a second save shares its own picture
        controller.pause().stop().restart().resume();
        Intent second = save(activity);
        assertEquals(2, folder.listFiles().length);
        // The second save writes a new file instead of overwriting the first, and shares its own
        // uri.
        assertNotEquals(share.getStringExtra("uri"), second.getStringExtra("uri"));
    }

    @Test
    public void backWithNoBarOpenClosesTheEditor() throws Exception {
        SquareActivity activity = start().get();
        // The key event goes straight to onKeyDown; with no bar open, the editor finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
