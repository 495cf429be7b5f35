/*
 * Exercises the newer scrapbook editor, FreeMainActivity, by starting it with test-made photos and
 * checking canvas pixels, saved files and started intents. The static helpers are photo, which
 * writes an 800×400 PNG, start, and layout, which measures the window at a fixed 1080×1920. The
 * other test class imports these helpers as well. setUp starts the materials server on port 8765
 * and clears three singleton catalogues, and the tests then cover moving photos, ratios,
 * backgrounds, filters, stickers and their store, text, frames, saving and back.
 */
package com.miribex.stylephotocollage.activity;

import static com.miribex.stylephotocollage.activity.MySplashActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.view.FreeView;
import com.bramerel.suit.square.widget.material.LibMaterialSetting;
import com.bramerel.suit.square.widget.material.LibMaterialsActivity;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.sticker_online.online.SquareOnlineStickerDownloadView;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import materials.MaterialsServer;
import setup.SetupManager;
import storage.PathUtil;

/** The scrapbook editor's jobs, from its start with photos the test wrote, the materials server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeMainActivityTest {

    /**
     * The background colour of an empty canvas area, used to tell whether a photo or frame has
     * left a point.
     */
    static final int CREAM = 0xfff6e5c2;
    /**
     * Colours for photo's four quarters, in the order top left, top right, bottom left, bottom
     * right.
     */
    static final int[] QUARTERS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};

    private final Context app = RuntimeEnvironment.getApplication();

    /** The catalogues are one per process; each test has a new application, so they start anew. */
    @Before
    public void setUp() throws Exception {
        MaterialsServer.start(8765);
        MySplashActivityTest.freshFileProvider();
        // For each catalogue class, the static field "instance" is set to null. setAccessible lets
        // the test write the field whatever its access, and the null receiver is allowed because
        // the field is static.
        for (Class<?> c : new Class<?>[]{StickerManager.class, manager.AppConfig.class, SetupManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** An 800x400 photo: top left, top right, bottom left, bottom right in the given colours. */
    static Uri photo(Context context, String name, int... c) throws Exception {
        // Quarter i covers x from (i % 2) × 400 and y from (i / 2) × 200, each 400×200. Colour c[i
        // % c.length] fills it, so one colour fills the whole photo and two colours make the left
        // and right halves.
        Bitmap bmp = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint();
        for (int i = 0; i < 4; i++) {
            p.setColor(c[i % c.length]);
            canvas.drawRect(i % 2 * 400, i / 2 * 200, i % 2 * 400 + 400, i / 2 * 200 + 200, p);
        }
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Waits until the save button is visible, which the test takes as the editor having finished
     * loading its photos.
     */
    static FreeMainActivity start(Intent intent) throws Exception {
        FreeMainActivity a = Robolectric.buildActivity(FreeMainActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.tv_free_save).getVisibility() == View.VISIBLE);
        layout(a);
        return a;
    }

    private FreeMainActivity start(Uri... uris) throws Exception {
        // The newer editor takes the photos as a Parcelable Uri list under "uris", unlike the
        // older editor's string list.
        ArrayList<Uri> list = new ArrayList<>(List.of(uris));
        return start(new Intent(app, FreeMainActivity.class).putParcelableArrayListExtra("uris", list));
    }

    /**
     * Measures and lays out the window at exactly 1080×1920 px, which is w360dp-h640dp at xxhdpi
     * (3×). The looper is idled before, so pending changes are applied, and after, so work posted
     * by the layout runs.
     */
    static void layout(Activity a) {
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    static FreeView canvas(Activity a) {
        return a.findViewById(R.id.free_view);
    }

    /** The canvas as it is drawn on the screen. */
    static Bitmap render(Activity a) {
        FreeView v = canvas(a);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Every event uses the same down time and event time, so move and up are seen as immediate.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static void tool(Activity a, int id) {
        a.findViewById(id).performClick();
        layout(a);
    }

    private static ViewGroup panel(Activity a) {
        // The open tool panel is the first child of bottom_layout; this cast fails when no panel
        // is open.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.bottom_layout)).getChildAt(0);
    }

    private static View item(RecyclerView list, int position) {
        // RecyclerView returns no holder for a position that is not laid out, so callers lay the
        // list out first and scroll to the position if it is off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A 1080-wide canvas holding one photo: it fills 80% of the width, centred. */
    @Test
    public void aPhotoMovesWithTheFinger() throws Exception {
        // With one 800×400 photo at 80% of 1080 px, it is 864×432 and centred. Moving the finger
        // by (300, 500) leaves cream at the centre and moves the red there.
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        FreeView v = canvas(a);
        assertEquals(1080, v.getWidth());
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        assertTrue(near(Color.RED, render(a).getPixel((int) cx, (int) cy)));
        touch(v, MotionEvent.ACTION_DOWN, cx, cy);
        touch(v, MotionEvent.ACTION_MOVE, cx + 300, cy + 500);
        touch(v, MotionEvent.ACTION_UP, cx + 300, cy + 500);
        Bitmap moved = render(a);
        assertTrue(near(CREAM, moved.getPixel((int) cx, (int) cy)));
        assertTrue(near(Color.RED, moved.getPixel((int) cx + 300, (int) cy + 500)));
    }

    @Test
    public void aTappedPhotoShowsItsBarWhoseMirrorAndFlipTurnIt() throws Exception {
        FreeMainActivity a = start(photo(app, "q", QUARTERS));
        FreeView v = canvas(a);
        // A point 200 px left of and 100 px above the centre lies in the red top-left quarter.
        // Mirroring brings blue there, then flipping brings yellow.
        int x = v.getWidth() / 2 - 200, y = v.getHeight() / 2 - 100;
        assertTrue(near(Color.RED, render(a).getPixel(x, y)));
        tap(v, x, y);
        View bar = a.findViewById(R.id.freeeditor_parent);
        assertEquals(View.VISIBLE, bar.getVisibility());
        a.findViewById(R.id.item_mirror).performClick();
        assertTrue(near(Color.BLUE, render(a).getPixel(x, y)));
        a.findViewById(R.id.item_flip).performClick();
        assertTrue(near(Color.YELLOW, render(a).getPixel(x, y)));
        // A tap at (5, 5) hits the background, away from the photo, and hides the photo bar.
        tap(v, 5, 5);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void ratioResizesTheCanvasAndItsFirstItemFillsTheArea() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        int full = canvas(a).getHeight();
        tool(a, R.id.ly_ratio);
        RecyclerView ratios = a.findViewById(R.id.scale_list);
        // Ratio item 1 is square, 1080×1080. Items 2 and 3 are applied in turn, and item 0
        // restores the full height measured before.
        item(ratios, 1).performClick();
        layout(a);
        assertEquals(1080, canvas(a).getWidth());
        assertEquals(1080, canvas(a).getHeight());
        item(ratios, 2).performClick();
        layout(a);
        item(ratios, 3).performClick();
        layout(a);
        item(ratios, 0).performClick();
        layout(a);
        assertEquals(full, canvas(a).getHeight());
        // back on the full area the photo is as it was placed: 80% of the width, and so saved
        assertTrue(near(Color.RED, render(a).getPixel(150, full / 2)));
        a.findViewById(R.id.iv_ratio_sure).performClick();
        // The confirm button removes the ratio panel from bottom_layout.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.bottom_layout)).getChildCount());
        a.findViewById(R.id.tv_free_save).performClick();
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/" + a.getString(R.string.app_name));
        Bitmap picture = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        assertTrue(near(Color.RED, picture.getPixel(picture.getWidth() * 15 / 100, picture.getHeight() / 2)));
    }

    /** The pages of the background pager, left to right. */
    private static List<RecyclerView> bgPages(Activity a) {
        ViewPager pager = a.findViewById(R.id.bg_pager);
        List<RecyclerView> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add((RecyclerView) pager.getChildAt(i));
        }
        // The pager's children are not kept in page order, so they are sorted by left edge to
        // index them by page.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    private static void pickBg(Activity a, int page, int index) {
        item(bgPages(a).get(page), index).findViewById(R.id.iv_bg_icon).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backgroundTakesAColourAGradientAndAnOnlineImageDownloadedOnFirstTap() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        // The background panel builds one page per group from the list SetupManager saves, so the
        // test waits for that file first.
        waitFor(() -> new File(app.getFilesDir(), SetupManager.BG_LIST_FILE).isFile());
        tool(a, R.id.ly_bg);
        // colour, gradient, then one page per group of the server's list
        File list = new File(app.getFilesDir(), SetupManager.BG_LIST_FILE);
        // The page count is two fixed pages plus one per entry of the saved JSON array. For
        // example, a list of three groups gives five pages.
        assertEquals(2 + new org.json.JSONArray(new String(Files.readAllBytes(list.toPath()))).length(), bgPages(a).size());
        pickBg(a, 0, 0);
        assertTrue(near(Color.WHITE, render(a).getPixel(3, 3)));
        pickBg(a, 1, 0);
        assertTrue(near(0xffff9a9e, render(a).getPixel(3, 3)));

        // The first tap on an online item downloads it: the canvas takes b01's 2.png, the spinner
        // hides, and the file is kept under bg/b01_data.
        pickBg(a, 2, 1);
        int served = BitmapFactory.decodeFile("stubs/materials/files/collage/bg/b01/2.png").getPixel(0, 0);
        waitFor(() -> near(served, render(a).getPixel(3, 3)));
        waitFor(() -> a.findViewById(R.id.download_anim).getVisibility() == View.GONE);
        assertTrue(new File(app.getExternalFilesDir(null), "bg/b01_data/2.png").isFile());
    }

    @Test
    public void anOnlineBackgroundWhoseDownloadFailsIsNotMarked() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        waitFor(() -> new File(app.getFilesDir(), SetupManager.BG_LIST_FILE).isFile());
        tool(a, R.id.ly_bg);
        // The server is stopped so the download fails, and the finally block restarts it for the
        // tests that follow.
        MaterialsServer.stop();
        try {
            pickBg(a, 2, 1);
            waitFor(() -> a.findViewById(R.id.download_anim).getVisibility() == View.GONE);
            layout(a);
            // After the failed download the item's selection mark stays hidden.
            assertEquals(View.GONE, item(bgPages(a).get(2), 1).findViewById(R.id.iv_bg_icon_sel).getVisibility());
        } finally {
            MaterialsServer.start(8765);
        }
    }

    private static void pickFilter(Activity a, int index) {
        ((LinearLayout) a.findViewById(com.bramerel.suit.square.R.id.filter_list)).getChildAt(index).performClick();
    }

    /**
     * The largest channel minus the smallest: 0 for any grey, 255 for pure red.
     */
    private static int spread(int c) {
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    @Test
    public void aFilterChangesAllPhotosOrTheSelectedOneWhileItsBarShows() throws Exception {
        FreeMainActivity a = start(photo(app, "r", Color.RED), photo(app, "b", Color.BLUE));
        FreeView v = canvas(a);
        // two photos side by side: cells of half the width
        int y = v.getHeight() / 2, left = v.getWidth() / 4, right = v.getWidth() * 3 / 4;
        tool(a, R.id.ly_filter);
        pickFilter(a, 1);
        Bitmap mono = render(a);
        assertTrue(spread(mono.getPixel(left, y)) < 8 && spread(mono.getPixel(right, y)) < 8);

        // After a tap selects the left photo, the filter from its own bar changes only that photo.
        // Inverting red (255,0,0) gives cyan (0,255,255), and the right pixel stays exactly as it
        // was.
        tap(v, left, y);
        tool(a, R.id.item_filter);
        pickFilter(a, 8);
        Bitmap inverted = render(a);
        assertTrue(near(Color.CYAN, inverted.getPixel(left, y)));
        assertEquals(mono.getPixel(right, y), inverted.getPixel(right, y));
    }

    /** The sticker bar once its groups are there: the first page is the bundled "cute" group. */
    private static GridView stickerPage(Activity a, int page) throws Exception {
        ViewPager pager = a.findViewById(com.bramerel.suit.square.R.id.viewpager_1);
        // The pager's adapter appears only once the groups are loaded. The wait needs count > page
        // so that setCurrentItem can reach that page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        pager.setCurrentItem(page, false);
        layout(a);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page on screen is the one whose left edge equals the scroll offset, and its
            // first child is that page's grid.
            if (child.getLeft() == pager.getScrollX()) {
                return (GridView) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static void pickSticker(GridView grid) {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void stickersGoOnTheCanvasAndTheEleventhToasts() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_sticker);
        GridView grid = stickerPage(a, 0);
        for (int i = 0; i < 10; i++) {
            pickSticker(grid);
        }
        // Ten stickers are added, and the eleventh pick leaves the count at 10 and shows
        // max_sticker_toast.
        assertEquals(10, canvas(a).getStickerCount());
        pickSticker(grid);
        assertEquals(10, canvas(a).getStickerCount());
        assertEquals(a.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheStoreWhereAGroupDownloadsAndApplyBringsItIntoTheBar() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_sticker);
        stickerPage(a, 0);
        a.findViewById(com.bramerel.suit.square.R.id.more_stickers).performClick();
        Intent storeIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(LibMaterialsActivity.class.getName(), storeIntent.getComponent().getClassName());
        LibMaterialsActivity store = Robolectric.buildActivity(LibMaterialsActivity.class, storeIntent).setup().get();
        RecyclerView groups = store.findViewById(com.bramerel.suit.square.R.id.content_list);
        waitFor(() -> groups.getAdapter() != null);
        layout(store);
        // row 0 is the banner pager; then the three bundled groups, then the server's s01
        item(groups, 4).performClick();
        ShadowActivity.IntentForResult open = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(272, open.requestCode);
        SquareOnlineStickerDownloadView detail =
                Robolectric.buildActivity(SquareOnlineStickerDownloadView.class, open.intent).setup().get();
        View download = detail.findViewById(com.bramerel.suit.square.R.id.download);
        download.performClick();
        File dir = new File(PathUtil.getCacheDir(app), "s01");
        // The first click downloads s01: the catalogue marks group 3 with type 2 and three files
        // land in the cache folder. A second click finishes the screen with uniqid s01.
        waitFor(() -> StickerManager.from(app).getGroups().get(3).getType() == 2);
        assertEquals(3, dir.list().length);
        download.performClick();
        assertTrue(detail.isFinishing());
        assertEquals("s01", shadowOf(detail).getResultIntent().getStringExtra("uniqid"));
        // The store gets the result and finishes. The bar then shows page 3 with the new group,
        // and a pick from it adds one sticker.
        shadowOf(store).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(store.isFinishing());

        GridView page = stickerPage(a, 3);
        assertEquals(3, ((ViewPager) a.findViewById(com.bramerel.suit.square.R.id.viewpager_1)).getCurrentItem());
        pickSticker(page);
        assertEquals(1, canvas(a).getStickerCount());
    }

    @Test
    public void withTheServerDownTheStoresReloadEndsItsSpinner() throws Exception {
        // With the server stopped, only the three bundled groups load. The store's spinner shows
        // at first and hides once its reload ends, and the finally block serves again.
        com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadViewTest.stopServer();
        try {
            StickerManager stickers = StickerManager.from(app);
            // the editor's sticker bar has loaded the catalogue, offline only the bundled groups
            stickers.loadGroups(app);
            waitFor(() -> stickers.getGroups().size() == 3);
            LibMaterialsActivity store = Robolectric.buildActivity(LibMaterialsActivity.class,
                    new Intent(app, LibMaterialsActivity.class).putExtra("mode", 1)).setup().get();
            layout(store);
            View spinner = store.findViewById(com.bramerel.suit.square.R.id.to_online_progress);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            waitFor(() -> spinner.getVisibility() == View.GONE);
        } finally {
            com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadViewTest.serve();
        }
    }

    @Test
    public void settingsDragADownloadedGroupOverAnotherAndTheOrderIsKept() throws Exception {
        // Both groups are placed in the cache as if downloaded, with files replaced if a previous
        // run left them.
        for (String id : new String[]{"s01", "s02"}) {
            File dir = new File(PathUtil.getCacheDir(app), id);
            dir.mkdirs();
            for (int i = 1; i <= 3; i++) {
                Files.copy(new File("stubs/materials/files/collage/sticker/" + id + "/" + i + ".png").toPath(),
                        new File(dir, i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StickerManager stickers = StickerManager.from(app);
        // The sort string lists group ids between semicolons, in shown order.
        stickers.setSortString(";s01;s02;");
        // the editor's sticker bar has loaded the catalogue before More opens the store
        stickers.loadGroups(app);
        LibMaterialsActivity store = Robolectric.buildActivity(LibMaterialsActivity.class,
                new Intent(app, LibMaterialsActivity.class).putExtra("mode", 1)).setup().get();
        store.findViewById(com.bramerel.suit.square.R.id.material_setting).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        ActivityController<LibMaterialSetting> settings = Robolectric.buildActivity(LibMaterialSetting.class, open).setup();
        ListView rows = settings.get().findViewById(com.bramerel.suit.square.R.id.content_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        layout(settings.get());
        View handle = rows.getChildAt(0).findViewById(com.bramerel.suit.square.R.id.sort);
        // Dragging row 0's handle down by one row height puts s01 after s02, and the sort string
        // becomes ";s02;s01;" at once.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = rows.getChildAt(0).getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, y);
        touch(rows, MotionEvent.ACTION_MOVE, x, y + rows.getChildAt(0).getHeight());
        touch(rows, MotionEvent.ACTION_UP, x, y + rows.getChildAt(0).getHeight());
        assertEquals(";s02;s01;", stickers.getSortString());
        // Once the settings screen is destroyed, the catalogue order follows the new string: s02
        // at index 3, s01 at index 4.
        settings.pause().stop().destroy();
        assertEquals("s02", stickers.getGroups().get(3).getId());
        assertEquals("s01", stickers.getGroups().get(4).getId());
    }

    @Test
    public void afterTwoDownloadsTheBarAndTheStoreShowTheSavedOrderAtOnce() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_sticker);
        stickerPage(a, 0);
        a.findViewById(com.bramerel.suit.square.R.id.more_stickers).performClick();
        LibMaterialsActivity store = Robolectric.buildActivity(LibMaterialsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = store.findViewById(com.bramerel.suit.square.R.id.content_list);
        waitFor(() -> rows.getAdapter() != null);
        // Hearts (row 4), then Leaves (row 5): the saved order puts the newest first
        for (int row : new int[]{4, 5}) {
            layout(store);
            item(rows, row).performClick();
            SquareOnlineStickerDownloadView detail = Robolectric.buildActivity(SquareOnlineStickerDownloadView.class,
                    shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
            detail.findViewById(com.bramerel.suit.square.R.id.download).performClick();
            // Each download puts its id at the front of the sort string, so s01 leads after the
            // first download and s02 after the second.
            waitFor(() -> StickerManager.from(app).getSortString().startsWith(row == 4 ? ";s01;" : ";s02;"));
        }
        assertEquals(";s02;s01;", StickerManager.from(app).getSortString());
        layout(store);
        String shown = "";
        for (int row : new int[]{4, 5}) {
            shown += ((android.widget.TextView) item(rows, row).findViewById(com.bramerel.suit.square.R.id.group_name)).getText() + " ";
        }
        // the bar is on Leaves, its page before Hearts'
        layout(a);
        ViewPager pager = a.findViewById(com.bramerel.suit.square.R.id.viewpager_1);
        shown += pager.getCurrentItem();
        for (int page : new int[]{3, 4}) {
            shown += " " + ((org.obvivex.sysresource.resource.WBRes) stickerPage(a, page).getAdapter().getItem(0)).getName();
        }
        // The store rows read Leaves then Hearts, the bar stays on page 3, and pages 3 and 4 start
        // with s02_0 and s01_0.
        assertEquals("Leaves Hearts 3 s02_0 s01_0", shown);
    }

    @Test
    public void textPutsATextOnTheCanvas() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_text);
        // The text input is the third child of free_p; its second child holds the field and, next
        // to it, the button that adds the text.
        ViewGroup input = (ViewGroup) ((ViewGroup) a.findViewById(R.id.free_p)).getChildAt(2);
        ViewGroup editor = (ViewGroup) input.getChildAt(1);
        ((EditText) editor.getChildAt(0)).setText("Hello");
        ((Button) editor.getChildAt(1)).performClick();
        assertEquals(1, canvas(a).getStickerCount());
    }

    /** Frame panel: the content list's page for group g (0 local, 1 f01, 2 the locked f02). */
    private static LinearLayout framePage(Activity a, int g) throws Exception {
        RecyclerView content = a.findViewById(R.id.ry_content);
        // Waits for the three frame groups, then scrolls to page g so its holder exists.
        waitFor(() -> content.getAdapter() != null && content.getAdapter().getItemCount() == 3);
        content.scrollToPosition(g);
        layout(a);
        return item(content, g).findViewById(R.id.frame_list);
    }

    private static void adjust(Activity a, int seek, int progress) {
        ((SeekBar) a.findViewById(seek)).setProgress(progress);
    }

    @Test
    public void framesLocalAndDownloadedNoneRemovesOnlyTheDownloadedAdjustsTheLockedDoesNothing() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_frame);
        framePage(a, 0).getChildAt(0).performClick();
        // The local frame border01 paints the corner. Setting the alpha bar to 0 leaves that pixel
        // unchanged for this frame.
        assertEquals("border01", canvas(a).getFrame().getName());
        Bitmap local = render(a);
        assertFalse(near(CREAM, local.getPixel(2, 2)));
        adjust(a, R.id.seek_alpha, 0);
        assertEquals(local.getPixel(2, 2), render(a).getPixel(2, 2));

        // A downloaded frame shows the spinner while its files are fetched. Once f01_01 is
        // applied, the corner shows its l-t.png piece, and alpha 0 leaves cream.
        framePage(a, 1).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.download_anim).getVisibility());
        waitFor(() -> canvas(a).getFrame() != null && "f01_01".equals(canvas(a).getFrame().getName()));
        assertTrue(new File(app.getExternalFilesDir(null), "frame/f01/02/r-b.png").isFile());
        assertEquals(View.GONE, a.findViewById(R.id.download_anim).getVisibility());
        int piece = BitmapFactory.decodeFile("stubs/materials/files/collage/frame/f01/01/l-t.png").getPixel(0, 0);
        assertTrue(near(piece, render(a).getPixel(2, 2)));
        adjust(a, R.id.seek_alpha, 0);
        assertTrue(near(CREAM, render(a).getPixel(2, 2)));

        // Tapping the locked f02 keeps f01_01 on the canvas and downloads nothing.
        framePage(a, 2).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("f01_01", canvas(a).getFrame().getName());
        assertFalse(new File(app.getExternalFilesDir(null), "frame/f02").exists());

        a.findViewById(R.id.iv_none).performClick();
        assertNull(canvas(a).getFrame());
        assertTrue(near(CREAM, render(a).getPixel(2, 2)));
    }

    @Test
    public void aDownloadedFrameIsUsedUnderALocaleWithOtherDigits() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        Locale before = Locale.getDefault();
        // The Arabic locale formats digits differently, yet f01_01's files are still found. The
        // default is a JVM-wide setting, so the finally block restores it.
        Locale.setDefault(new Locale("ar"));
        try {
            tool(a, R.id.ly_frame);
            framePage(a, 1).getChildAt(0).performClick();
            waitFor(() -> canvas(a).getFrame() != null && "f01_01".equals(canvas(a).getFrame().getName()));
            int piece = BitmapFactory.decodeFile("stubs/materials/files/collage/frame/f01/01/l-t.png").getPixel(0, 0);
            assertTrue(near(piece, render(a).getPixel(2, 2)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aFrameThatCannotDownloadShowsTheFailNotice() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_frame);
        LinearLayout page = framePage(a, 1);
        // the download cannot be stored: a folder stands where its file goes
        assertTrue(new File(app.getExternalFilesDir(null), "frame/f01.tmp").mkdirs());
        // Item 1 of f01 cannot be written, so the fail notice shows, no frame is set, and the
        // spinner is hidden.
        page.getChildAt(1).performClick();
        waitFor(() -> a.findViewById(R.id.res_download_fail_toast).getVisibility() == View.VISIBLE);
        assertNull(canvas(a).getFrame());
        assertEquals(View.GONE, a.findViewById(R.id.download_anim).getVisibility());
    }

    @Test
    public void saveWritesAPngUnderPicturesAndShareShowsIt() throws Exception {
        FreeMainActivity a = start(photo(app, "q", QUARTERS));
        tool(a, R.id.ly_frame);
        framePage(a, 0).getChildAt(0).performClick();
        a.findViewById(R.id.tv_free_save).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("free", next[0].getStringExtra("share_from"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/" + a.getString(R.string.app_name));
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The longer side of the saved PNG is computeMaxBitmapSize. s scales canvas pixels to
        // picture pixels, so the red point at (−200, −100) from the centre is checked at (−200s,
        // −100s).
        assertEquals(FreeMainActivity.computeMaxBitmapSize(a), Math.max(picture.getWidth(), picture.getHeight()));
        float s = picture.getWidth() / (float) canvas(a).getWidth();
        int cx = picture.getWidth() / 2, cy = picture.getHeight() / 2;
        assertTrue(near(Color.RED, picture.getPixel(cx - (int) (200 * s), cy - (int) (100 * s))));
        assertTrue(near(CREAM, picture.getPixel(cx, (int) (picture.getHeight() * 0.2f))));
        // The frame covers the corner, so the saved picture is not cream there.
        assertNotEquals(CREAM, picture.getPixel(1, 1));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next[0]).setup().get();
        ImageView shown = share.findViewById(com.miribex.stylephotocollage.R.id.share_image);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void backClosesAnOpenPanelThenTheEditor() throws Exception {
        FreeMainActivity a = start(photo(app, "p", Color.RED));
        tool(a, R.id.ly_ratio);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press closes the ratio panel and the editor stays open; the second
        // finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.bottom_layout)).getChildCount());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutUrisTheEditorFinishes() {
        // Started with no "uris" extra, the editor finishes at once.
        FreeMainActivity a = Robolectric.buildActivity(FreeMainActivity.class).setup().get();
        assertTrue(a.isFinishing());
    }
}
