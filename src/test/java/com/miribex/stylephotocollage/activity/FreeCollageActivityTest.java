/*
 * Drives the older scrapbook editor, FreeCollageActivity, through Robolectric and checks its
 * results by drawing the canvas into bitmaps and testing single pixels. Each test writes its
 * photos with FreeMainActivityTest.photo, starts the editor through start, and then clicks bars,
 * drags on the canvas or presses back. After each step it lays the screen out again with the
 * shared layout helper so that sizes and pixels are current. The same file also covers the
 * background store, the background manager and the share screen the editor opens, and setUp starts
 * the materials server on port 8765 before each test.
 */
package com.miribex.stylephotocollage.activity;

import static com.miribex.stylephotocollage.activity.FreeMainActivityTest.layout;
import static com.miribex.stylephotocollage.activity.FreeMainActivityTest.photo;
import static com.miribex.stylephotocollage.activity.MySplashActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.miribex.libcollage.filter.LibCollageViewSelectorFilter;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.onlinestore.OnlineBgManagerActivity;
import com.miribex.stylephotocollage.onlinestore.OnlineBgStoreActivity;
import com.miribex.stylephotocollage.view.FreeView;
import com.miribex.stylephotocollage.widget.bg.ViewbgBar;
import com.miribex.stylephotocollage.widget.free.ViewFreeCommonBar;
import com.miribex.stylephotocollage.widget.free.ViewFreePhotoEditorBar;
import com.miribex.stylephotocollage.widget.material.LibMaterialsActivity;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManagerTest;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bgloader.OnlineBgLoader;
import bgres.BgResourceManager;
import materials.MaterialsServer;

/** The older scrapbook editor's jobs, started with photos the test wrote, the materials server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeCollageActivityTest {

    /**
     * The Robolectric application; the photos, cache files and intents of every test are made from
     * it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the editor starts, because the store and sticker screens
        // fetch their lists from it during the test.
        MaterialsServer.start(8765);
        MySplashActivityTest.freshFileProvider();
    }

    @After
    public void tearDown() {
        // Glide is torn down so that no load or cache from one test carries into the next.
        Glide.tearDown();
    }

    /**
     * Kept by start so that resume can take the most recently started editor through its lifecycle
     * again.
     */
    private ActivityController<FreeCollageActivity> controller;

    /**
     * Passes the photos as strings in the "uris" string-list extra, builds and sets up the
     * activity, then waits until the canvas holds at least one image or a toast has appeared. The
     * toast condition lets a start with an unreadable file return instead of waiting for images
     * that never load.
     */
    FreeCollageActivity start(Uri... uris) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        Intent intent = new Intent(app, FreeCollageActivity.class).putStringArrayListExtra("uris", list);
        controller = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup();
        FreeCollageActivity a = controller.get();
        waitFor(() -> canvas(a).imageCount > 0 || ShadowToast.getLatestToast() != null);
        layout(a);
        return a;
    }

    /** The editor comes back to the front (after the store or the share screen). */
    private void resume(FreeCollageActivity a) {
        // Runs the full stop-and-return sequence (pause, stop, restart, start, resume), so the
        // editor gets onRestart and onResume as it would on coming back from another screen.
        controller.pause().stop().restart().start().resume();
        layout(a);
    }

    private static void click(FreeCollageActivity a, int id) {
        a.findViewById(id).performClick();
        layout(a);
    }

    /**
     * Sends down, move and up at t, t+10 and t+20 ms so each event is later than the one before.
     * With dx and dy both 0 the gesture is a tap at (x, y).
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Pixels of the shadow's grey (black at 40% over white). */
    private static int greys(Bitmap b) {
        // Samples every third pixel in both directions, so the count is about a ninth of the grey
        // area. The 0xff999999 target is 255 × 0.6 = 153 = 0x99 in each channel.
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 3) {
            for (int x = 0; x < b.getWidth(); x += 3) {
                if (near(0xff999999, b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    static FreeView canvas(FreeCollageActivity a) {
        return a.findViewById(R.id.free_view);
    }

    static Bitmap render(FreeCollageActivity a) {
        FreeView v = canvas(a);
        // The bitmap takes the canvas's laid-out size, so a coordinate in it is the same as a
        // touch coordinate on the view.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void screen(FreeCollageActivity a, String name) throws Exception {
        // Draws the whole window, bars included, into target/<name>.png. The file is only for
        // viewing; no assertion reads it.
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void threePhotosLieScatteredOnASquareWhiteCanvasWithTheCommonBarOpen() throws Exception {
        // Three single-colour photos. The checked points at 28%, 72%/40% and 40%/74% of the canvas
        // are where the red, green and blue photos land, and the canvas corner shows the white
        // background.
        FreeCollageActivity a = start(photo(app, "r", Color.RED), photo(app, "g", Color.GREEN), photo(app, "b", Color.BLUE));
        FreeView v = canvas(a);
        assertEquals(3, v.imageCount);
        assertEquals(v.getWidth(), v.getHeight());
        Bitmap shown = render(a);
        screen(a, "free_collage_start");
        assertTrue(near(Color.WHITE, shown.getPixel(2, 2)));
        assertTrue(near(Color.RED, shown.getPixel((int) (v.getWidth() * 0.28f), (int) (v.getHeight() * 0.28f))));
        assertTrue(near(Color.GREEN, shown.getPixel((int) (v.getWidth() * 0.72f), (int) (v.getHeight() * 0.4f))));
        assertTrue(near(Color.BLUE, shown.getPixel((int) (v.getWidth() * 0.4f), (int) (v.getHeight() * 0.74f))));
        ViewGroup bars = a.findViewById(R.id.rl_free_container);
        assertTrue(bars.getChildAt(0) instanceof ViewFreeCommonBar);

        // An empty file that cannot be decoded as an image.
        File broken = new File(app.getCacheDir(), "broken.jpg");
        broken.createNewFile();
        // Without this reset an earlier toast would meet start's wait condition before this start
        // has shown its own message.
        ShadowToast.reset();
        start(Uri.fromFile(broken));
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commonBarWhiteRatioBlurShadowAndLayout() throws Exception {
        // QUARTERS puts red at the top left and blue at the top right, so the blurred background
        // along the top mixes red and blue with little green.
        FreeCollageActivity a = start(photo(app, "q", FreeMainActivityTest.QUARTERS), photo(app, "g", Color.GREEN),
                photo(app, "b", Color.BLUE));
        FreeView v = canvas(a);
        int w = v.getWidth(), h = v.getHeight();
        click(a, R.id.option_view2);
        assertTrue(((ViewGroup) a.findViewById(R.id.fl_free_tools)).getChildAt(0) instanceof SeekBar);
        // the first photo (red left, blue right at its top) blurred behind all
        int top = render(a).getPixel(w / 2, 2);
        assertTrue(Color.red(top) > 60 && Color.blue(top) > 60 && Color.green(top) < 60);
        click(a, R.id.option_view0);
        assertTrue(near(Color.WHITE, render(a).getPixel(w / 2, 2)));

        // Before the shadow option is clicked, no sampled pixel is the shadow grey. option_view4
        // turns the shadow on, and a second click turns it off again.
        assertEquals(0, greys(render(a)));
        click(a, R.id.option_view4);
        assertTrue(greys(render(a)) > 50);
        click(a, R.id.option_view4);
        assertEquals(0, greys(render(a)));

        // The blue photo is dragged 250 px down, leaving white where it was. Clicking option_view5
        // puts blue back at that point.
        int x = (int) (0.4f * w), y = (int) (0.74f * h);
        drag(v, x, y, 0, 250);
        assertTrue(near(Color.WHITE, render(a).getPixel(x, y)));
        click(a, R.id.option_view5);
        assertTrue(near(Color.BLUE, render(a).getPixel(x, y)));

        click(a, R.id.option_view1);
        // The ratio change only shows after delayed main-thread work has run. It is then checked
        // as width × 4/3 within 2 px; for a 1080 px wide canvas that is about 1440 px high.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        layout(a);
        assertEquals(v.getWidth() * 4 / 3f, v.getHeight(), 2);
        click(a, R.id.option_view1);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        layout(a);
        assertEquals(v.getWidth(), v.getHeight());
    }

    @Test
    public void aDraggedPhotoMovesATappedOneGetsItsBarFilterMirrorFlipClose() throws Exception {
        FreeCollageActivity a = start(photo(app, "q", FreeMainActivityTest.QUARTERS), photo(app, "r", Color.RED));
        FreeView v = canvas(a);
        int w = v.getWidth(), h = v.getHeight();
        // The centre of the red photo. Dragging it 200 px down leaves white behind and moves the
        // red to ry + 200.
        int rx = (int) (0.7f * w), ry = (int) (0.67f * h);
        drag(v, rx, ry, 0, 200);
        assertTrue(near(Color.WHITE, render(a).getPixel(rx, ry)));
        assertTrue(near(Color.RED, render(a).getPixel(rx, ry + 200)));

        // A point in the red top-left quarter of the QUARTERS photo. A drag of (0, 0) is a tap
        // there, which opens that photo's editor bar.
        int x = (int) (0.3f * w) - 150, y = (int) (0.33f * h) - 60;
        assertTrue(near(Color.RED, render(a).getPixel(x, y)));
        drag(v, x, y, 0, 0);
        layout(a);
        ViewGroup bars = a.findViewById(R.id.rl_free_container);
        ViewFreePhotoEditorBar bar = (ViewFreePhotoEditorBar) bars.getChildAt(0);
        // Mirroring puts the blue top-right quarter under the point, and flipping after that puts
        // the yellow bottom-right quarter there. Inverting yellow (255,255,0) then gives blue
        // (0,0,255), while the red photo at ry + 200 stays red.
        click(a, R.id.free_photo_mirror);
        assertTrue(near(Color.BLUE, render(a).getPixel(x, y)));
        click(a, R.id.free_photo_flip);
        assertTrue(near(Color.YELLOW, render(a).getPixel(x, y)));
        // the last filter inverts the colours of this photo alone
        find(bar, LibCollageViewSelectorFilter.class).get(0).onItemClick(null, null, 8, 0);
        assertTrue(near(Color.BLUE, render(a).getPixel(x, y)));
        assertTrue(near(Color.RED, render(a).getPixel(rx, ry + 200)));
        click(a, R.id.free_photo_close);
        assertEquals(0, bars.getChildCount());
    }

    /** The page of the background bar's pager now shown. */
    private static GridView bgPage(FreeCollageActivity a) {
        // The pager lays its pages side by side, so the page on screen is the one whose left edge
        // equals the pager's scroll offset.
        ViewPager pager = a.findViewById(R.id.viewpager);
        for (GridView grid : find(pager, GridView.class)) {
            if (((View) grid).getLeft() == pager.getScrollX()) {
                return grid;
            }
        }
        throw new AssertionError("no page");
    }

    /**
     * Clicks the group tab, lays the screen out so the group's page is shown, then clicks the item
     * at index in that grid; the position and the id are both index.
     */
    private static void pickBg(FreeCollageActivity a, int group, int index) {
        WBHorizontalListView groups = a.findViewById(R.id.shadow_styles_group_listview);
        groups.getItemView(group).performClick();
        layout(a);
        GridView grid = bgPage(a);
        grid.performItemClick(grid.getChildAt(index), index, index);
        layout(a);
    }

    @Test
    public void backgroundBarColourGradientTextureThenTheStoreDownloadsAGroupTheBarOffersOnReturn() throws Exception {
        FreeCollageActivity a = start(photo(app, "r", Color.RED));
        click(a, R.id.bg_linear);
        ViewGroup bgBars = a.findViewById(R.id.fl_free_bg);
        assertTrue(bgBars.getChildAt(0) instanceof ViewbgBar);
        // Group 0 holds colours (item 1 is black), group 1 gradients, and group 2 textures, whose
        // item 0 is drawn from the texture_14 asset.
        pickBg(a, 0, 1);
        assertTrue(near(Color.BLACK, render(a).getPixel(2, 2)));
        pickBg(a, 1, 0);
        assertTrue(near(0xffff9a9e, render(a).getPixel(2, 2)));
        pickBg(a, 2, 0);
        Bitmap tile = BitmapFactory.decodeStream(app.getAssets().open("bg_texture/texture_14.png"));
        assertTrue(near(tile.getPixel(0, 0), render(a).getPixel(0, 0)));
        // Both backLayout and the done button close the bar, leaving fl_free_bg with no children.
        click(a, R.id.backLayout);
        assertEquals(0, bgBars.getChildCount());
        click(a, R.id.bg_linear);
        click(a, R.id.backImageView_done);
        assertEquals(0, bgBars.getChildCount());

        click(a, R.id.bg_linear);
        // The new-items badge shows until the store has been opened once, and it stays hidden
        // after the editor comes back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_bar_shopping_newView).getVisibility());
        click(a, R.id.store_layout);
        assertEquals(View.GONE, a.findViewById(R.id.bottom_bar_shopping_newView).getVisibility());
        // The store is started for a result, so the test builds it from that same intent.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OnlineBgStoreActivity.class.getName(), open.getComponent().getClassName());
        OnlineBgStoreActivity store = Robolectric.buildActivity(OnlineBgStoreActivity.class, open).setup().get();
        ListView rows = store.findViewById(R.id.store_list);
        // the server's list (b01 first) once fetched
        waitFor(() -> rows.getAdapter().getCount() > 0);
        layout(store);
        TextView download = store.getWindow().getDecorView().findViewWithTag("download_b01");
        assertEquals(store.getString(R.string.bg_store_download), download.getText().toString());
        download.performClick();
        // Downloading b01 writes its images under bg/b01_data. The test waits for 3.png, then
        // waits for the button to read downloaded.
        waitFor(() -> new File(app.getExternalFilesDir(null), "bg/b01_data/3.png").isFile());
        layout(store);
        waitFor(() -> store.getString(R.string.bg_store_downloaded).equals(
                ((TextView) store.getWindow().getDecorView().findViewWithTag("download_b01")).getText().toString()));

        // When the editor comes back, the background bar offers b01 as a fourth group (index 3).
        // Its item 1 shows the served 2.png.
        resume(a);
        assertTrue(bgBars.getChildAt(0) instanceof ViewbgBar);
        assertEquals(View.GONE, a.findViewById(R.id.bottom_bar_shopping_newView).getVisibility());
        pickBg(a, 3, 1);
        int served = BitmapFactory.decodeFile("stubs/materials/files/collage/bg/b01/2.png").getPixel(0, 0);
        assertTrue(near(served, render(a).getPixel(2, 2)));
    }

    @Test
    public void theStoreShowsTheKeptListAtOnceAndADownloadThatFailsToasts() throws Exception {
        // A list file is already saved, so the store can show its rows at once without waiting for
        // the server.
        Files.copy(new File("stubs/materials/files/collage/bg/list.json").toPath(),
                OnlineBgLoader.getListFile(app).toPath());
        // the download cannot be stored: a folder stands where its file goes
        assertTrue(new File(app.getExternalFilesDir(null), "bg/b01.tmp").mkdirs());
        OnlineBgStoreActivity store = Robolectric.buildActivity(OnlineBgStoreActivity.class).setup().get();
        layout(store);
        TextView download = store.getWindow().getDecorView().findViewWithTag("download_b01");
        download.performClick();
        waitFor(() -> store.getString(R.string.bg_store_unreachable).equals(ShadowToast.getTextOfLatestToast()));
        layout(store);
        download = store.getWindow().getDecorView().findViewWithTag("download_b01");
        assertEquals(store.getString(R.string.bg_store_download), download.getText().toString());
        // After the failed download the button reads download again and no data folder is left
        // behind.
        assertFalse(new File(app.getExternalFilesDir(null), "bg/b01_data").exists());
    }

    @Test
    public void theManagerListsDownloadedBackgroundsAndDeletesOneForGood() throws Exception {
        // With no downloaded backgrounds, the manager shows the no_Dif toast, and its add button
        // finishes it.
        OnlineBgManagerActivity empty = Robolectric.buildActivity(OnlineBgManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(empty.getString(R.string.no_Dif), ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.btn_add).performClick();
        assertTrue(empty.isFinishing());

        Files.copy(new File("stubs/materials/files/collage/bg/list.json").toPath(),
                OnlineBgLoader.getListFile(app).toPath());
        // Four images of group b02 placed under bg/b02_data, as a finished download would leave
        // them.
        File data = new File(app.getExternalFilesDir(null), "bg/b02_data");
        data.mkdirs();
        for (int i = 1; i <= 4; i++) {
            Files.copy(new File("stubs/materials/files/collage/bg/b02/" + i + ".png").toPath(),
                    new File(data, i + ".png").toPath());
        }
        OnlineBgManagerActivity manager = Robolectric.buildActivity(OnlineBgManagerActivity.class).setup().get();
        ListView rows = manager.findViewById(R.id.listView);
        assertEquals(4, rows.getAdapter().getCount());
        layout(manager);
        // Deleting the first row (b02's 1.png) asks for confirmation first. After the positive
        // button, the file is gone and three rows remain.
        rows.getChildAt(0).findViewById(R.id.btn_bg_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(data, "1.png").exists());
        assertEquals(3, rows.getAdapter().getCount());
        // Reloaded from disk, b02 follows the three built-in groups, and its first item is now
        // b02_2.
        List<BgResourceManager.BgGroup> groups = BgResourceManager.loadGroups(app);
        assertEquals("b02", groups.get(3).getName());
        assertEquals("b02_2", groups.get(3).getItems().get(0).getName());
    }

    @Test
    public void stickersAreAddedTenAtMostGroupAndMoreOpenTheirScreensTextAndFrame() throws Exception {
        // Three 60×60 magenta images in the cache folder st01 stand for a downloaded sticker
        // group.
        File downloaded = new File(storage.StorageUtils.getCachePath(app), "st01");
        downloaded.mkdirs();
        for (int i = 1; i <= 3; i++) {
            Bitmap sticker = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            sticker.eraseColor(Color.MAGENTA);
            try (FileOutputStream out = new FileOutputStream(new File(downloaded, i + ".png"))) {
                sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        StickerManagerTest.fetchList(app);
        FreeCollageActivity a = start(photo(app, "r", Color.RED));
        click(a, R.id.elc_linear);
        ViewStickerBarView bar = find(a.findViewById(R.id.rl_free_root), ViewStickerBarView.class).get(0);
        View sticker = find(find(bar, GroupPage.class).get(0), ImageView.class).get(0);
        // Eleven taps add ten stickers; the eleventh only shows the sticker_count_max toast.
        for (int i = 0; i < 11; i++) {
            sticker.performClick();
        }
        assertEquals(10, canvas(a).getStickerCount());
        assertEquals(a.getString(R.string.sticker_count_max), ShadowToast.getTextOfLatestToast());
        ((ViewPager) bar.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        layout(a);
        // The group on pager page 1 opens OnlineDownloadView with download_into 1, and the More
        // button opens LibMaterialsActivity with mode 1.
        find(bar, GroupPage.class).get(1).performClick();
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineDownloadView.class.getName(), download.getComponent().getClassName());
        assertEquals(1, download.getIntExtra("download_into", 0));
        bar.findViewById(R.id.more_layout).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(LibMaterialsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("mode", 0));

        click(a, R.id.label_linear);
        InstaTextView text = a.findViewById(R.id.innovationTextView);
        // The text is added even though ten stickers are already there, so the count reaches 11;
        // the ten-sticker limit is not applied to text.
        text.getEditText().setText("Hello");
        find(text, Button.class).get(0).performClick();
        assertEquals(11, canvas(a).getStickerCount());

        // Frame 1 paints the canvas corner and frame 0 clears it back to white. After frame 1 is
        // set again, the 3:4 ratio change keeps the same border colour at the corner.
        click(a, R.id.frame_linear);
        ViewGroup frames = a.findViewById(R.id.bg_item_list);
        frames.getChildAt(1).performClick();
        int border = render(a).getPixel(1, 1);
        assertFalse(near(Color.WHITE, border));
        frames.getChildAt(0).performClick();
        assertTrue(near(Color.WHITE, render(a).getPixel(1, 1)));
        frames.getChildAt(1).performClick();
        click(a, R.id.common_linear);
        click(a, R.id.option_view1);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        layout(a);
        assertEquals(canvas(a).getWidth() * 4 / 3f, canvas(a).getHeight(), 2);
        assertTrue(near(border, render(a).getPixel(1, 1)));
    }

    @Test
    public void shareSavesAJpegUnderPicturesAndASecondShareShowsTheNewPicture() throws Exception {
        FreeCollageActivity a = start(photo(app, "q", FreeMainActivityTest.QUARTERS), photo(app, "g", Color.GREEN));
        click(a, R.id.frame_linear);
        ((ViewGroup) a.findViewById(R.id.bg_item_list)).getChildAt(1).performClick();
        int border = render(a).getPixel(1, 1);
        // Sharing saves the picture before ShareActivity starts, so once the next started activity
        // appears the JPEG is already in the folder.
        click(a, R.id.top_share);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("free", next[0].getStringExtra("share_from"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/CollageMaker");
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved width equals ActivityHelper.getSaveSize for this activity, and the frame
        // colour and white background carry into the file.
        assertEquals(ActivityHelper.getSaveSize(a), picture.getWidth());
        try (FileOutputStream out = new FileOutputStream("target/free_collage_saved.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(near(border, picture.getPixel(1, 1)));
        assertTrue(near(Color.WHITE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 10)));

        // A second share with a black background saves a new file: the "uri" extras differ, and
        // ShareActivity loads the new, black picture.
        resume(a);
        click(a, R.id.bg_linear);
        pickBg(a, 0, 1);
        click(a, R.id.top_share);
        Intent[] second = new Intent[1];
        waitFor(() -> (second[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertFalse(next[0].getStringExtra("uri").equals(second[0].getStringExtra("uri")));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, second[0]).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap again = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertTrue(near(Color.BLACK, again.getPixel(again.getWidth() / 2, again.getHeight() / 10)));
    }

    @Test
    public void backClosesTheOpenBarThenAsksOkStaysCancelLeaves() throws Exception {
        FreeCollageActivity a = start(photo(app, "r", Color.RED));
        ViewGroup bars = a.findViewById(R.id.rl_free_container);
        assertEquals(1, bars.getChildCount());
        // The first back press only closes the common bar; the second opens the leave dialog. In
        // that dialog tv_ok keeps the editor open and tv_cancel finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, bars.getChildCount());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }
}
