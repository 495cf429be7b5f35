/*
 * Drives the square photo editor under Robolectric with a subclass that records the bitmap its
 * save hook receives. Static helpers lay the window out at a fixed 720 by 1440 pixels, idle the
 * main looper, poll conditions, draw the square canvas alone or the whole screen, and find tools,
 * list items and described views, so each test reads settled pixels. Before the class runs a local
 * materials server is started for the server groups, downloads and enhance results the tests use;
 * before each test the catalogue singletons are cleared by reflection, and after it Glide is torn
 * down. Each test starts the editor on the same two-colour photo and works one tool.
 */
package com.bramerel.suit.square.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.square.SquareMainView;
import com.bramerel.suit.square.widget.material.LibMaterialsActivity;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bumptech.glide.Glide;
import com.miribex.blurimage.res.SwapImageBlurBitmap;
import com.miribex.frame.activity.FrameTestPhotos;
import com.miribex.stylefx.AdjustActivity;
import com.miribex.stylefx.SwapBitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import materials.MaterialsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square editor started as its host would start it, with a photo the test writes: 800x400,
 * its left half red and its right half blue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SquarePicActivityTest {

    /**
     * The application Robolectric creates for this test, used to write photos and build intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Another test run on this machine may hold the port for a while: its server lacks these files. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Each round starts the server and sleeps 100 ms, for at most 1200 rounds, about two
        // minutes, and stops as soon as the border list answers.
        for (int i = 0; i < 1200 && !serving(); i++) {
            MaterialsServer.start(8765);
            Thread.sleep(100);
        }
    }

    /**
     * Only a 200 answer counts as serving; any I/O failure, such as nothing listening, counts as
     * not serving, and the body is never read.
     */
    private static boolean serving() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:8765/square/border/list.json").openConnection();
            return c.getResponseCode() == 200;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The catalogues are one per process; each test has a new application, so they start anew. */
    @Before
    public void freshCatalogues() throws Exception {
        // Sets the static "instance" field of each catalogue class to null so the next access
        // builds it against this test's application; a class without that field fails the test
        // with NoSuchFieldException.
        for (Class<?> c : new Class<?>[]{StickerManager.class, bgdata.BgManager.class, frame.FrameManager.class,
                frameres.FrameResManager.class, leakdata.LeakManager.class, leak.BgLeakResources.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton, and tearing it down lets the next test's
        // application get a new one.
        Glide.tearDown();
    }

    /** Keeps the bitmap the base hands to its (empty) save hook. */
    public static class SavingSquarePicActivity extends SquarePicActivity {
        /**
         * The latest bitmap the save hook received.
         */
        Bitmap result;
        /**
         * How many times the hook ran, so the save test can show that two taps save only once.
         */
        int results;

        @Override
        public void onResultBitmapReady(Bitmap bitmap) {
            result = bitmap;
            results++;
        }
    }

    private SavingSquarePicActivity start() throws Exception {
        // The photo's uri goes in the "uri" extra; setup runs create through resume, and the wait
        // covers the photo's load, which ends once currentBitmap is set.
        Uri photo = FrameTestPhotos.write(context, "square_pic", Color.RED, Color.BLUE);
        Intent intent = new Intent(context, SavingSquarePicActivity.class).putExtra("uri", photo);
        final SavingSquarePicActivity activity = Robolectric.buildActivity(SavingSquarePicActivity.class, intent).setup().get();
        waitFor(() -> activity.currentBitmap != null);
        layout(activity);
        return activity;
    }

    static void layout(android.app.Activity activity) {
        // Runs what is queued on the main looper, then measures and lays the window out at 720 by
        // 1440, which is 360 by 720 dp at xhdpi's factor of 2, so sizes are exact for the
        // assertions.
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times with a 10 ms sleep and a main-looper idle between, about ten
        // seconds, then asserts once more so a timeout fails with "timed out".
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Lays out, draws the whole window into a 720 by 1440 bitmap and also writes it as a PNG under
     * /tmp with the given name.
     */
    static Bitmap shot(android.app.Activity activity, String name) throws Exception {
        layout(activity);
        Bitmap shot = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(shot));
        try (FileOutputStream o = new FileOutputStream(new File("/tmp/" + name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return shot;
    }

    /** The square canvas drawn alone. */
    static Bitmap canvas(SquarePicActivity activity) {
        SquareMainView main = activity.mainView;
        // The view must already be laid out, since createBitmap rejects a width or height of zero.
        Bitmap out = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(out));
        return out;
    }

    /**
     * Alpha is ignored and each channel must differ by less than 40; pure red matches (220, 30,
     * 30) but not (210, 0, 0).
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }


    /** A private field of the editor (its open bar or dialog). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Looks the field up on SquarePicActivity rather than on o's class, because
        // getDeclaredField sees only fields declared on that exact class and the subclass declares
        // none of them.
        java.lang.reflect.Field f = SquarePicActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Taps a tool of the bottom bar. */
    static void tool(SquarePicActivity activity, int id) {
        // The bottom-bar tools carry Integer tags, so findViewWithTag matches the boxed id by
        // equals.
        activity.findViewById(R.id.libsquare_bottom_bar).findViewWithTag(id).performClick();
        layout(activity);
    }

    /** The square layout: the blurred copy shows above and below the photo. */
    static SavingSquarePicActivity square(SavingSquarePicActivity activity) {
        // Returns the same activity so calls can nest as square(start()).
        activity.findViewById(R.id.square_switch).performClick();
        layout(activity);
        return activity;
    }

    static int top(SquarePicActivity activity) {
        Bitmap c = canvas(activity);
        // Samples three pixels below the canvas's top edge at its centre; in the square layout the
        // 2:1 photo fills only the middle half of the height, so this spot shows the background.
        return c.getPixel(c.getWidth() / 2, 3);
    }

    /** The screen's pixel at the centre of the Popular bar's slider's thumb. */
    static int thumb(SquarePicActivity activity) throws Exception {
        Bitmap screen = shot(activity, "square_pic_slider");
        SeekBar seek = activity.blurSeekBar;
        Rect r = seek.getThumb().getBounds();
        int[] at = new int[2];
        seek.getLocationInWindow(at);
        // The thumb's bounds are relative to the track, so the window position adds the seek bar's
        // location and top and left padding and removes the thumb offset.
        return screen.getPixel(at[0] + seek.getPaddingLeft() - seek.getThumbOffset() + r.centerX(),
                at[1] + seek.getPaddingTop() + r.centerY());
    }

    /** A drag of the seek bar's thumb to fraction of its width, as a finger does it. */
    static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Aims at fraction of the track between the paddings, so 1 lands at the track's right end;
        // down, move and up at one point set the progress there.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The item at position of a list, laid out. */
    static View item(Activity activity, RecyclerView list, int position) throws Exception {
        // Lays out inside the poll because the adapter may only be set or filled after a layout
        // pass.
        waitFor(() -> {
            layout(activity);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > position;
        });
        // Scrolls first because RecyclerView binds holders only for positions it shows, and
        // findViewHolderForAdapterPosition returns null for the others.
        list.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    /** The view whose content description is text, under root. */
    static View described(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches both content descriptions and visible text and takes the first match in tree
        // order; no match fails the assertion.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text, found.isEmpty());
        return found.get(0);
    }

    static int count(Bitmap b, int color) {
        int n = 0;
        // Samples every fourth row and column, one pixel in sixteen; a 1600 by 1600 bitmap gives
        // 400 by 400 samples.
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                if (near(color, b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    static boolean same(Bitmap a, Bitmap b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

    @Test
    public void showsThePhotoAtItsRatioOverItsBlurAndSwitchesToSquare() throws Exception {
        SavingSquarePicActivity activity = start();
        SquareMainView main = activity.mainView;
        shot(activity, "square_pic_start");
        // The 800 by 400 photo gives a 2:1 canvas; a quarter and three quarters of the width land
        // in its red and blue halves.
        assertEquals(2f, main.getWidth() / (float) main.getHeight(), 0.05f);
        Bitmap c = canvas(activity);
        assertTrue(near(Color.RED, c.getPixel(c.getWidth() / 4, c.getHeight() / 2)));
        assertTrue(near(Color.BLUE, c.getPixel(c.getWidth() * 3 / 4, c.getHeight() / 2)));

        // After the switch the canvas is square and its top strip shows the blurred copy, where
        // red and blue mix, so both channels exceed 40.
        activity.findViewById(R.id.square_switch).performClick();
        layout(activity);
        assertEquals(main.getWidth(), main.getHeight());
        c = canvas(activity);
        int blurAbove = c.getPixel(c.getWidth() / 2, 5);
        assertTrue(String.format("%08x", blurAbove), Color.red(blurAbove) > 40 && Color.blue(blurAbove) > 40);
    }

    @Test
    public void withoutAPhotoItSaysSoAndFinishes() {
        // As on a device, an activity finished in onCreate is not resumed.
        SquarePicActivity activity = Robolectric.buildActivity(SavingSquarePicActivity.class,
                new Intent(context, SavingSquarePicActivity.class)).create().get();
        // Without a "uri" extra the editor toasts and finishes during create.
        assertEquals("load image failed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void canvasRatiosResizeTheSquare() throws Exception {
        SavingSquarePicActivity activity = start();
        // Tool 1 opens the ratio bar held in scaleView; "4:5" gives 0.8, "Ori" returns to the
        // photo's 2:1, and "scale_sure" closes the bar and clears the field.
        tool(activity, 1);
        View bar = ((View) field(activity, "scaleView"));
        bar.findViewWithTag("4:5").performClick();
        layout(activity);
        assertEquals(0.8f, activity.mainView.getWidth() / (float) activity.mainView.getHeight(), 0.02f);
        bar.findViewWithTag("Ori").performClick();
        layout(activity);
        assertEquals(2f, activity.mainView.getWidth() / (float) activity.mainView.getHeight(), 0.05f);
        bar.findViewWithTag("scale_sure").performClick();
        assertNull(field(activity, "scaleView"));
    }

    @Test
    public void backgroundsBlurWhiteBlackColourGradientImagesHueAndAPickedBlurSource() throws Exception {
        SavingSquarePicActivity activity = square(start());
        SquareMainView main = activity.mainView;
        tool(activity, 3);
        RecyclerView groups = activity.bgGroupView.findViewById(R.id.ry_group);
        // blur, pick, white, black, colours, gradients, textures, then the server's group
        item(activity, groups, 7);
        // Position 7 is fetched first only to wait until the server's group is listed; white then
        // fills the canvas's top strip.
        item(activity, groups, 2).performClick();
        assertTrue(near(Color.WHITE, top(activity)));
        // on the screen: the canvas's top shows the white; the bar fills the 210 dp kept at the bottom
        Bitmap screen = shot(activity, "square_pic_bg_bar");
        int[] at = new int[2];
        main.getLocationInWindow(at);
        assertTrue(near(Color.WHITE, screen.getPixel(at[0] + main.getWidth() / 2, at[1] + 3)));
        // The bar's top sits at 1440 minus 420, because 210 dp times xhdpi's 2 is 420 px.
        activity.bgGroupView.getChildAt(0).getLocationInWindow(at);
        assertEquals(1440 - 420, at[1]);
        item(activity, groups, 3).performClick();
        assertTrue(near(Color.BLACK, top(activity)));
        // Choosing blur again shows the blurred photo, with red and blue mixed.
        item(activity, groups, 0).performClick();
        int blur = top(activity);
        assertTrue(String.format("%08x", blur), Color.red(blur) > 40 && Color.blue(blur) > 40);

        RecyclerView content = activity.bgGroupView.findViewById(R.id.ry_content);
        // The first colour of the colour group fills the background; the slider then works as Hue,
        // and moving it to 80 shifts the colour away.
        item(activity, groups, 4).performClick();
        item(activity, content, 0).performClick();
        assertTrue(near(0xffe53935, top(activity)));
        SeekBar seek = activity.bgGroupView.findViewById(R.id.seekBar);
        assertEquals("Hue", ((TextView) activity.bgGroupView.findViewById(R.id.seekbar_func)).getText().toString());
        seek.setProgress(80);
        assertFalse(near(0xffe53935, top(activity)));

        item(activity, groups, 5).performClick();
        item(activity, content, 0).performClick();
        // The gradient group's first item gives a GradientDrawable and the texture group's a
        // BitmapDrawable.
        assertTrue(main.getSquareBackground() instanceof GradientDrawable);
        item(activity, groups, 6).performClick();
        item(activity, content, 0).performClick();
        assertTrue(main.getSquareBackground() instanceof BitmapDrawable);
        // The server group's first item is downloaded into bg/b01_data under the external files
        // directory and then set as the background.
        item(activity, groups, 7).performClick();
        item(activity, content, 0).performClick();
        assertTrue(new File(activity.getExternalFilesDir(null), "bg/b01_data/1.png").isFile());
        assertTrue(main.getSquareBackground() instanceof BitmapDrawable);

        // Position 1 starts ACTION_PICK; the returned green photo becomes the blur source, which
        // is loaded after the result, hence the wait.
        item(activity, groups, 1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri green = FrameTestPhotos.write(context, "green", Color.GREEN, Color.GREEN);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(green));
        waitFor(() -> near(Color.GREEN, top(activity)));
    }

    @Test
    public void blurAfterAColourPutsTheSliderAtTheBlurItApplies() throws Exception {
        SavingSquarePicActivity activity = start();
        tool(activity, 3);
        RecyclerView groups = activity.bgGroupView.findViewById(R.id.ry_group);
        item(activity, groups, 4).performClick();
        item(activity, activity.bgGroupView.findViewById(R.id.ry_content), 0).performClick();
        SeekBar seek = activity.bgGroupView.findViewById(R.id.seekBar);
        // After a colour the slider reads 50; choosing blur moves it to 20, the blur then applied.
        assertEquals(50, seek.getProgress());
        item(activity, groups, 0).performClick();
        assertEquals(20, seek.getProgress());
    }

    /** The groups the background bar lists, once it has built them. */
    static com.bramerel.suit.square.widget.groupbg.BgGroupAdapter bgGroups(SquarePicActivity activity) {
        // Lays out first so the group list has its adapter; the result is null until the bar has
        // built it.
        layout(activity);
        return (com.bramerel.suit.square.widget.groupbg.BgGroupAdapter)
                ((RecyclerView) activity.bgGroupView.findViewById(R.id.ry_group)).getAdapter();
    }

    /** The server's second group cannot be stored at first; the next opening of the bar lists it, and the first once. */
    @Test
    public void aServerGroupThatFailedComesOnTheNextOpeningAndNoGroupTwice() throws Exception {
        SavingSquarePicActivity activity = start();
        // A directory standing at the path of b02.zip makes storing the second server group fail,
        // so the first opening lists only 8 groups.
        File blocked = new File(activity.getExternalFilesDir(null), "bg/b02.zip");
        assertTrue(blocked.mkdirs());
        tool(activity, 3);
        // blur, pick, white, black, colours, gradients, textures, then the first server group
        waitFor(() -> bgGroups(activity) != null && bgGroups(activity).getItemCount() == 8);
        // With the directory gone the next opening stores the group: the list ends with "Deep",
        // counts 9 and keeps "Pastel" once at 7, so the first server group is not added twice.
        assertTrue(blocked.delete());
        tool(activity, 3);
        waitFor(() -> bgGroups(activity) != null
                && "Deep".equals(bgGroups(activity).getItem(bgGroups(activity).getItemCount() - 1).name));
        assertEquals(9, bgGroups(activity).getItemCount());
        assertEquals("Pastel", bgGroups(activity).getItem(7).name);
    }

    @Test
    public void popularResetsStrawsBlursShadowsFillsAndMosaics() throws Exception {
        SavingSquarePicActivity activity = square(start());
        SquareMainView main = activity.mainView;
        // Tool 20 opens the common bar held in commonBarView; reset sets a white background.
        tool(activity, 20);
        View bar = ((View) field(activity, "commonBarView"));
        bar.findViewById(R.id.common_reset).performClick();
        assertTrue(near(Color.WHITE, top(activity)));

        // The straw takes the colour under the next tap on the canvas; a tap in the left quarter
        // picks the photo's red.
        bar.findViewById(R.id.common_straw).performClick();
        tap(main, main.getWidth() / 4f, main.getHeight() / 2f);
        assertTrue(near(Color.RED, top(activity)));

        bar.findViewById(R.id.common_blur).performClick();
        assertEquals(View.VISIBLE, activity.blurSeekBar.getVisibility());
        // the slider shows over the bar, not under it, and its end blurs more
        assertFalse(near(0xff262626, thumb(activity)));
        Bitmap blurred = canvas(activity);
        // Dragging to the slider's end changes the canvas; tapping blur again while its slider
        // shows starts an activity for result with request code 3.
        drag(activity.blurSeekBar, 1f);
        assertFalse(same(blurred, canvas(activity)));
        bar.findViewById(R.id.common_blur).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // After reset, shadow darkens the row 6 px below the photo: the 2:1 photo ends at three
        // quarters of the square's height, so on a 720-pixel canvas that row is 546, and its red
        // must drop by more than 20.
        bar.findViewById(R.id.common_reset).performClick();
        Bitmap plain = canvas(activity);
        bar.findViewById(R.id.common_shadow).performClick();
        Bitmap shadowed = canvas(activity);
        int below = main.getHeight() * 3 / 4 + 6;
        assertTrue(Color.red(shadowed.getPixel(main.getWidth() / 2, below)) < Color.red(plain.getPixel(main.getWidth() / 2, below)) - 20);
        // Overlay turns the canvas corner at (3, 3) red; it is tapped a second time before the
        // mosaic.
        bar.findViewById(R.id.common_overlay).performClick();
        assertTrue(near(Color.RED, canvas(activity).getPixel(3, 3)));
        bar.findViewById(R.id.common_overlay).performClick();

        bar.findViewById(R.id.common_mosaic).performClick();
        // The mosaic slider runs from 0 to 10; the mosaic arrives later as a BitmapDrawable whose
        // cells already span more than one pixel, as (0, 0) equals (1, 1).
        assertEquals(10, activity.mosaicSeekBar.getMax());
        waitFor(() -> main.getSquareBackground() instanceof BitmapDrawable);
        Bitmap mosaic = ((BitmapDrawable) main.getSquareBackground()).getBitmap();
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(1, 1));
        // at its end the slider makes cells of 10: the one over the red and blue border mixes them
        assertFalse(near(0xff262626, thumb(activity)));
        drag(activity.mosaicSeekBar, 1f);
        // Waits for a different bitmap object, then checks one 10 by 10 cell starting at x 200:
        // (200, 0) equals (209, 9).
        waitFor(() -> ((BitmapDrawable) main.getSquareBackground()).getBitmap() != mosaic);
        Bitmap coarse = ((BitmapDrawable) main.getSquareBackground()).getBitmap();
        int cell = coarse.getPixel(200, 0);
        assertEquals(cell, coarse.getPixel(209, 9));
        assertTrue(String.format("%08x", cell), Color.red(cell) > 40 && Color.blue(cell) > 40);
    }

    @Test
    public void blurTappedWhileTheMosaicSliderShowsShowsTheBlurSlider() throws Exception {
        SavingSquarePicActivity activity = square(start());
        tool(activity, 20);
        View bar = ((View) field(activity, "commonBarView"));
        // With the mosaic slider showing, blur switches to its own slider of max 100 and starts no
        // activity.
        bar.findViewById(R.id.common_mosaic).performClick();
        assertEquals(View.VISIBLE, activity.mosaicSeekBar.getVisibility());
        bar.findViewById(R.id.common_blur).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, activity.blurSeekBar.getVisibility());
        assertEquals(100, activity.blurSeekBar.getMax());
    }

    @Test
    public void leakLaysALightOverThePhotoThatTurnsAndFades() throws Exception {
        SavingSquarePicActivity activity = start();
        SquareMainView main = activity.mainView;
        Bitmap before = canvas(activity);
        tool(activity, 4);
        RecyclerView list = activity.leakView.findViewById(R.id.ry_content);
        // The first tap on a leak adds it and changes the canvas; a second tap on the same item
        // opens its adjust panel.
        item(activity, list, 0).performClick();
        assertNotNull(main.getLeak());
        Bitmap lit = canvas(activity);
        assertFalse(same(before, lit));
        item(activity, list, 0).performClick();
        assertEquals(View.VISIBLE, activity.leakView.findViewById(R.id.p_leak_adjust).getVisibility());
        layout(activity);
        ((SeekBar) activity.leakView.findViewById(R.id.rotation_seekBar)).setProgress(90);
        assertEquals(90, main.getLeak().getRotate());
        drag(activity.leakView.findViewById(R.id.strength_seekbar), 0f);
        assertEquals(0, main.getLeak().getStrength());
        assertTrue(same(before, canvas(activity)));
    }

    @Test
    public void effectPutsALightOnTheCanvas() throws Exception {
        SavingSquarePicActivity activity = start();
        // Tool 21 opens the effect list; its first item sets a light bitmap, and sure closes the
        // bar and clears bgLeakView.
        tool(activity, 21);
        item(activity, activity.bgLeakView.findViewById(R.id.bgleak_ry_content), 0).performClick();
        assertNotNull(activity.mainView.getLightBitmap());
        activity.bgLeakView.findViewById(R.id.bgleak_sure).performClick();
        assertNull(activity.bgLeakView);
    }

    @Test
    public void filterChangesThePhoto() throws Exception {
        SavingSquarePicActivity activity = start();
        // Pixel (10, 10) lies in the red half; the third child of filter_list must change it.
        int red = activity.mainView.getShownBitmap().getPixel(10, 10);
        tool(activity, 5);
        ((ViewGroup) activity.findViewById(R.id.filter_list)).getChildAt(2).performClick();
        assertNotEquals(red, activity.mainView.getShownBitmap().getPixel(10, 10));
    }

    @Test
    public void editTurnsMirrorsAndRestoresThePhoto() throws Exception {
        SavingSquarePicActivity activity = start();
        tool(activity, 7);
        View bar = field(activity, "editBarView");
        // The edit bar's buttons are found by Integer tags: 5 puts blue in the left quarter, 7
        // then 3 leave red above and blue below, and 7 once more brings red back to the left.
        bar.findViewWithTag(5).performClick();
        Bitmap c = canvas(activity);
        assertTrue(near(Color.BLUE, c.getPixel(c.getWidth() / 4, c.getHeight() / 2)));
        bar.findViewWithTag(7).performClick();
        bar.findViewWithTag(3).performClick();
        c = canvas(activity);
        assertTrue(near(Color.RED, c.getPixel(c.getWidth() / 2, c.getHeight() / 4)));
        assertTrue(near(Color.BLUE, c.getPixel(c.getWidth() / 2, c.getHeight() * 3 / 4)));
        bar.findViewWithTag(7).performClick();
        c = canvas(activity);
        assertTrue(near(Color.RED, c.getPixel(c.getWidth() / 4, c.getHeight() / 2)));
    }

    @Test
    public void cropKeepsTheBoxedPart() throws Exception {
        SavingSquarePicActivity activity = start();
        tool(activity, 9);
        // OK on the box as it opens keeps 640 by 320 within 2 px, 80% of each side of the 800 by
        // 400 photo, and closes the crop view.
        activity.cropView.findViewWithTag("OK").performClick();
        assertNull(activity.cropView);
        assertEquals(640, activity.currentBitmap.getWidth(), 2);
        assertEquals(320, activity.currentBitmap.getHeight(), 2);
    }

    @Test
    public void textGoesOnTheStickerLayer() throws Exception {
        SavingSquarePicActivity activity = start();
        // Tool 8 opens the text field; text_ok puts the text on the sticker canvas as one sticker.
        tool(activity, 8);
        ((EditText) activity.findViewById(R.id.text_edit)).setText("Hello");
        activity.findViewById(R.id.text_ok).performClick();
        assertEquals(1, activity.mainView.getStickerCanvasView().getStickersCount());
    }

    @Test
    public void snapPutsACaptionOnThePhoto() throws Exception {
        SavingSquarePicActivity activity = start();
        // Tool 24's "Edit" shows the caption field, and "OK" adds one tag with that text.
        tool(activity, 24);
        activity.barrageView.findViewWithTag("Edit").performClick();
        assertEquals(View.VISIBLE, activity.snapEditText.getVisibility());
        activity.snapEditText.setText("Sunny day");
        activity.barrageView.findViewWithTag("OK").performClick();
        assertEquals(1, activity.dragSnapView.getTags().size());
        assertEquals("Sunny day", activity.dragSnapView.getTags().get(0).getText().toString());
    }

    @Test
    public void backInTheCaptionFieldAfterTheSnapToolClosedHidesTheField() throws Exception {
        SavingSquarePicActivity activity = start();
        // Opening the field and then tapping the tool again closes the bar but leaves the field
        // shown and focused; back must then hide it as INVISIBLE without finishing.
        tool(activity, 24);
        activity.barrageView.findViewWithTag("Edit").performClick();
        tool(activity, 24);
        assertEquals(View.VISIBLE, activity.snapEditText.getVisibility());
        assertTrue(activity.snapEditText.hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        layout(activity);
        assertEquals(View.INVISIBLE, activity.snapEditText.getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** The sticker bar's page once its groups are there. */
    static GridView stickerPage(Activity a, int page) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewpager_1);
        // Waits until the pager lists the page, selects it without animation and lays out.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        pager.setCurrentItem(page, false);
        layout(a);
        // ViewPager keeps its children in creation order, not page order, so the page shown is the
        // child whose left edge equals the pager's scroll; its first child is the grid.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return (GridView) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void stickersGoOnTheCanvasTheEleventhToastsAndMoreOpensTheStore() throws Exception {
        SavingSquarePicActivity activity = start();
        tool(activity, 6);
        GridView grid = stickerPage(activity, 0);
        // Each click on the first cell adds a sticker up to 10, and the eleventh toasts.
        for (int i = 0; i < 11; i++) {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
        }
        assertEquals(10, activity.stickerView.getStickerCount());
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.more_stickers).performClick();
        assertEquals(LibMaterialsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesLocalAndDownloadedAdjustNoneContrastAndTheLockedGroupStaysLocked() throws Exception {
        SavingSquarePicActivity activity = square(start());
        SquareMainView main = activity.mainView;
        tool(activity, 16);
        View panel = ((View) field(activity, "onlineFrameView"));
        RecyclerView content = panel.findViewById(R.id.ry_content);
        RecyclerView groups = panel.findViewById(R.id.ry_group);
        // Fetching group 2 only waits for the group list; the first content item is then a local
        // frame, which sets a frame and shows contractView.
        item(activity, groups, 2);
        described(item(activity, content, 0), "frame_local_1").performClick();
        assertNotNull(main.getFrame());
        assertEquals(View.VISIBLE, activity.contractView.getVisibility());

        item(activity, groups, 1).performClick();
        // In group 1, item 1 starts the Gold download; once its files are under frame/f01 the same
        // position shows the frame itself, named f01_02 when applied.
        described(item(activity, content, 1), "Download Gold").performClick();
        waitFor(() -> new File(activity.getExternalFilesDir(null), "frame/f01/02/r-b.png").isFile());
        described(item(activity, content, 1), "frame_f01_2").performClick();
        assertEquals("f01_02", main.getFrame().getName());
        Bitmap framed = canvas(activity);
        // The downloaded frame offers Adjust, and its size, hue and alpha sliders change the
        // canvas.
        described(item(activity, content, 1), "Adjust").performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.adjust_parent).getVisibility());
        ((SeekBar) panel.findViewById(R.id.seek_size)).setProgress(10);
        ((SeekBar) panel.findViewById(R.id.seek_hue)).setProgress(90);
        ((SeekBar) panel.findViewById(R.id.seek_alpha)).setProgress(40);
        Bitmap adjusted = canvas(activity);
        assertFalse(same(framed, adjusted));

        // While contractView is held down the canvas differs, and the release restores the
        // adjusted canvas exactly.
        long t = SystemClock.uptimeMillis();
        activity.contractView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(same(adjusted, canvas(activity)));
        activity.contractView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(same(adjusted, canvas(activity)));

        item(activity, groups, 2).performClick();
        // The locked item in group 2 downloads nothing and leaves the current frame in place.
        described(item(activity, content, 2), "Unlock Pro").performClick();
        assertFalse(new File(activity.getExternalFilesDir(null), "frame/f02").exists());
        assertEquals("f01_02", main.getFrame().getName());

        // iv_none removes the frame and hides contractView again.
        panel.findViewById(R.id.iv_none).performClick();
        assertNull(main.getFrame());
        assertEquals(View.GONE, activity.contractView.getVisibility());
    }

    @Test
    public void bordersLocalAndDownloadedAndOriTakesThemOff() throws Exception {
        SavingSquarePicActivity activity = start();
        SquareMainView main = activity.mainView;
        tool(activity, 18);
        ViewPager pager = activity.findViewById(R.id.vp_frame);
        // The border pager has two pages, local and online; each item's icon is clicked, not the
        // item view.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        layout(activity);
        RecyclerView local = pager.getChildAt(0).findViewById(R.id.recyclerview);
        item(activity, local, 0).findViewById(R.id.iv_square_icon).performClick();
        assertEquals("border01", main.getBorder().getName());

        pager.setCurrentItem(1, false);
        layout(activity);
        RecyclerView online = pager.getChildAt(1).findViewById(R.id.recyclerview);
        // The online border is downloaded under frame/wood_data before it is applied, hence the
        // wait for its name.
        item(activity, online, 0).findViewById(R.id.iv_square_icon).performClick();
        waitFor(() -> main.getBorder() != null && "wood".equals(main.getBorder().getName()));
        assertTrue(new File(activity.getExternalFilesDir(null), "frame/wood_data/t.png").isFile());

        // frame_ori takes any border off.
        activity.findViewById(R.id.frame_ori).performClick();
        assertNull(main.getBorder());
    }

    @Test
    public void adjustAndShapeResultsChangeThePhoto() throws Exception {
        SavingSquarePicActivity activity = start();
        // Tool 17 starts AdjustActivity for result; the test builds that screen, raises brightness
        // to 200 and confirms, then returns RESULT_OK with no data.
        tool(activity, 17);
        ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AdjustActivity.class.getName(), adjust.intent.getComponent().getClassName());
        AdjustActivity adjustScreen = Robolectric.buildActivity(AdjustActivity.class, adjust.intent).setup().get();
        ((SeekBar) adjustScreen.findViewById(com.miribex.stylephotocollage.R.id.adjust_brightness)).setProgress(200);
        adjustScreen.findViewById(com.miribex.stylephotocollage.R.id.adjust_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(adjustScreen).getResultCode());
        shadowOf(activity).receiveResult(adjust.intent, Activity.RESULT_OK, null);
        // Pixel (10, 10) was pure red with green 0, so green above 80 shows the brighter photo was
        // applied.
        int brighter = activity.mainView.getShownBitmap().getPixel(10, 10);
        assertTrue(String.format("%08x", brighter), Color.green(brighter) > 80);

        tool(activity, 19);
        ShadowActivity.IntentForResult shape = shadowOf(activity).getNextStartedActivityForResult();
        // Tool 19 starts the shape screen with request code 18 and the photo's uri; its OK leaves
        // the result in SwapBitmap, and that same object becomes currentBitmap on the result.
        assertEquals(18, shape.requestCode);
        assertNotNull(shape.intent.getParcelableExtra("uri"));
        SquareShapeBlurActivity shapeScreen = Robolectric.buildActivity(SquareShapeBlurActivity.class, shape.intent).setup().get();
        shapeScreen.findViewById(com.miribex.stylephotocollage.R.id.shape_ok).performClick();
        Bitmap result = SwapBitmap.getSwapBitmap();
        shadowOf(activity).receiveResult(shape.intent, Activity.RESULT_OK, new Intent());
        assertSame(result, activity.currentBitmap);
        // (400, 5) lies on the seam between red and blue at the top, where the blur mixes both,
        // while (390, 200) stays red.
        int edge = result.getPixel(400, 5);
        assertTrue(String.format("%08x", edge), Color.red(edge) > 40 && Color.blue(edge) > 40);
        assertTrue(near(Color.RED, result.getPixel(390, 200)));
    }

    @Test
    public void enhanceShowsTheServersResultAndApplyMakesItThePhoto() throws Exception {
        SavingSquarePicActivity activity = start();
        tool(activity, 23);
        // Tool 23 opens a second bar whose item tagged 32 starts enhance; apply becomes enabled
        // once the result has arrived.
        activity.findViewById(R.id.libsquare_second_bottom_bar).findViewWithTag(32).performClick();
        View apply = activity.enhanceView.findViewById(R.id.enhance_apply);
        waitFor(apply::isEnabled);
        apply.performClick();
        File cache = new File(activity.getExternalFilesDir(null), "square_cache/cache.png");
        // Applying writes square_cache/cache.png and makes it the photo: imageUri points there,
        // the view closes, and the photo keeps its 800 width and red left half.
        waitFor(() -> Uri.fromFile(cache).equals(activity.imageUri));
        assertNull(activity.enhanceView);
        assertEquals(800, activity.currentBitmap.getWidth());
        assertTrue(near(Color.RED, activity.currentBitmap.getPixel(100, 200)));
    }

    @Test
    public void removeShowsTipsBackHidesThemThenAsksAndConfirmCloses() throws Exception {
        SavingSquarePicActivity activity = start();
        Bitmap photo = activity.currentBitmap;
        tool(activity, 22);
        // Back works in steps: the first hides the tips, the second shows removeDialog, whose
        // confirm closes the remove view and leaves currentBitmap the same object.
        View tips = activity.removeView.findViewById(R.id.erase_layout_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        back(activity);
        assertEquals(View.GONE, tips.getVisibility());
        back(activity);
        assertTrue(activity.removeDialog.isShowing());
        activity.removeDialog.findViewById(R.id.btn_enhance_dialog_confirm).performClick();
        assertNull(activity.removeView);
        assertSame(photo, activity.currentBitmap);
    }

    @Test
    public void saveRendersEverythingAtTheSaveSizeOnce() throws Exception {
        SavingSquarePicActivity activity = square(start());
        // Builds a picture with a local frame, a black background, text and a sticker, closing
        // each bar with back.
        tool(activity, 16);
        RecyclerView content = ((View) field(activity, "onlineFrameView")).findViewById(R.id.ry_content);
        described(item(activity, content, 0), "frame_local_1").performClick();
        back(activity);
        tool(activity, 3);
        item(activity, activity.bgGroupView.findViewById(R.id.ry_group), 3).performClick();
        back(activity);
        tool(activity, 8);
        ((EditText) activity.findViewById(R.id.text_edit)).setText("Hello");
        activity.findViewById(R.id.text_ok).performClick();
        tool(activity, 6);
        GridView grid = stickerPage(activity, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        back(activity);
        layout(activity);

        // Two save taps must produce one result, 1600 pixels square.
        activity.findViewById(R.id.top_save).performClick();
        activity.findViewById(R.id.top_save).performClick();
        assertEquals(1, activity.results);
        Bitmap result = activity.result;
        assertEquals(1600, result.getWidth());
        assertEquals(1600, result.getHeight());
        // Also writes the result as a PNG under /tmp.
        try (FileOutputStream o = new FileOutputStream(new File("/tmp/square_pic_saved.png"))) {
            result.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // In the 1600 square the 2:1 photo spans rows 400 to 1200, so (1200, 250) lies in the
        // black background above it and (300, 1000) in its red half; the sampled grid must also
        // hold more than 50 near-white pixels.
        assertTrue(near(Color.BLACK, result.getPixel(1200, 250)));
        assertTrue(near(Color.RED, result.getPixel(300, 1000)));
        assertTrue(count(result, Color.WHITE) > 50);
    }

    @Test
    public void backClosesABarThenAsksAndConfirmFinishes() throws Exception {
        SavingSquarePicActivity activity = start();
        // The first back closes the common bar and clears its field; the second shows backDialog,
        // whose confirm finishes the editor.
        tool(activity, 20);
        back(activity);
        assertNull(field(activity, "commonBarView"));
        back(activity);
        View confirm = ((android.app.Dialog) field(activity, "backDialog")).findViewById(R.id.confirm);
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }
}
