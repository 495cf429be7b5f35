/*
 * Drives the square editor on a written 800x400 photo, red on the left and blue on the right.
 * start launches ExitSquareActivity with the photo's Uri under "SelectPicturePath", waits for
 * sourceBitmap and lays the window out by hand at 720x1440. Tests tap bottom-bar buttons and
 * tool-bar buttons found by their numeric String tags, or click entries of the open tool's
 * square_list. They read pixels of createOutputBitmap(400), which draws the square at 400 px
 * whatever the view size, and compare colours within 11 per channel.
 */
package com.miribex.libsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.miribex.frame.activity.FrameTestPhotos;
import com.miribex.libsquare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square editor started with a photo the test writes: 800x400, its left half red and its
 * right half blue, so in a 400 px output it is fitted to the rows 100..300.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LibSquareActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the exit request the base leaves to subclasses. */
    public static class ExitSquareActivity extends LibSquareActivity {
        /**
         * Counts onExitRequested calls; saved holds the last bitmap passed to onImageSaved.
         */
        int exitRequests;
        Bitmap saved;

        @Override
        public void onImageSaved(Bitmap bmp) {
            saved = bmp;
        }

        @Override
        public void onExitRequested() {
            exitRequests++;
        }
    }

    private LibSquareActivity start() throws Exception {
        Uri photo = FrameTestPhotos.write(context, "square", Color.RED, Color.BLUE);
        // The intent names ExitSquareActivity, the same class that is built, so the extra reaches
        // it.
        Intent intent = new Intent(context, ExitSquareActivity.class).putExtra("SelectPicturePath", photo);
        LibSquareActivity activity = Robolectric.buildActivity(ExitSquareActivity.class, intent).setup().get();
        // Loading is asynchronous: up to 500 rounds of 10 ms, idling the main looper each time so
        // the posted result can set sourceBitmap.
        for (int i = 0; i < 500 && activity.sourceBitmap == null; i++) {
            Thread.sleep(10);
            idle();
        }
        View root = activity.getWindow().getDecorView();
        // 720x1440 px is the 360dp x 720dp qualifier at xhdpi's factor of 2, so views get real
        // sizes to measure against.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap out(LibSquareActivity activity) {
        return activity.sizeView.createOutputBitmap(400);
    }

    private static void tap(View root, int tag) {
        // Buttons are found by their index tag as a String, and idling lets posted work from the
        // click run.
        root.findViewWithTag(String.valueOf(tag)).performClick();
        idle();
    }

    private static View bar(LibSquareActivity activity) {
        // The toolbar holds the open tool's bar as child 0, or no child when none is open, in
        // which case this returns null.
        return ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0);
    }

    private static LinearLayout list(LibSquareActivity activity) {
        return bar(activity).findViewById(R.id.square_list);
    }

    private static void assertColor(int expected, int actual) {
        // The tolerance absorbs JPEG and scaling error; the message prints both colours as hex.
        assertTrue(String.format("%08x vs %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void showsThePhotoInTheSquare() throws Exception {
        LibSquareActivity activity = start();
        Bitmap shot = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));
        // Writes the drawn window as a PNG; nothing reads it back.
        try (FileOutputStream o = new FileOutputStream(new File("/tmp/square_editor.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        assertTrue(activity.findViewById(R.id.libsquare_bottom_bar).findViewWithTag("2").isEnabled());
        Bitmap out = out(activity);
        // The photo is fitted to 400x200 at rows 100..300, so (100,200) lies in the red half and
        // (300,200) in the blue half, while (200,50) above it is the white background.
        assertColor(Color.RED, out.getPixel(100, 200));
        assertColor(Color.BLUE, out.getPixel(300, 200));
        assertColor(Color.WHITE, out.getPixel(200, 50));
        View size = activity.findViewById(R.id.size);
        assertEquals(720, size.getWidth());
        int[] at = new int[2];
        size.getLocationInWindow(at);
        // The size view is 720 wide, so 180 px in and 360 down is its left quarter at mid-height,
        // inside the red half.
        assertColor(Color.RED, shot.getPixel(at[0] + 180, at[1] + 360));
    }

    @Test
    public void editZoomsRotatesMirrorsAndResets() throws Exception {
        LibSquareActivity activity = start();
        // Bottom tag 2 opens the edit bar, and tags 3, 6, 1, 7 and 5 are then edit steps.
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 2);
        View edit = bar(activity);
        tap(edit, 3);
        Bitmap out = out(activity);
        // After tag 3 the photo is turned a quarter: red on top at row 100, blue at row 300, and
        // the now 200 px wide photo leaves x 50 white.
        assertColor(Color.RED, out.getPixel(200, 100));
        assertColor(Color.BLUE, out.getPixel(200, 300));
        assertColor(Color.WHITE, out.getPixel(50, 200));
        tap(edit, 6);
        // Tag 6 puts blue on top, swapping the rotated photo's top and bottom.
        assertColor(Color.BLUE, out(activity).getPixel(200, 100));
        tap(edit, 1);
        // x 95 lies outside the fitted columns 100..300, so blue there means tag 1 enlarged the
        // photo.
        assertColor(Color.BLUE, out(activity).getPixel(95, 150));
        tap(edit, 7);
        out = out(activity);
        // Tag 7 brings back the starting layout: red left at row 200 and white above at row 50.
        assertColor(Color.RED, out.getPixel(100, 200));
        assertColor(Color.WHITE, out.getPixel(95, 50));
        tap(edit, 5);
        // Tag 5 puts blue on the left, mirroring the photo left to right.
        assertColor(Color.BLUE, out(activity).getPixel(100, 200));
    }

    @Test
    public void frameGoesOnAndOriTakesItOff() throws Exception {
        LibSquareActivity activity = start();
        Bitmap before = out(activity);
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 17);
        list(activity).getChildAt(1).performClick();
        Bitmap framed = out(activity);
        boolean changed = false;
        for (int x = 0; x < 400; x += 4) {
            // Samples every fourth pixel of row 2, at the square's top edge, where a frame is
            // drawn.
            changed |= framed.getPixel(x, 2) != before.getPixel(x, 2);
        }
        assertTrue(changed);
        list(activity).getChildAt(0).performClick();
        // The first entry removes the frame, giving an output identical to the unframed one.
        assertTrue(out(activity).sameAs(before));
    }

    @Test
    public void backgroundSetsAColourATextureAndAHue() throws Exception {
        LibSquareActivity activity = start();
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 5);
        list(activity).getChildAt(0).performClick();
        list(activity).getChildAt(2).performClick();
        // The top-level entry 0 opens the colour list, and its entry 2 gives the asserted colour
        // above the photo.
        assertColor(0xFFE53935, out(activity).getPixel(200, 50));
        ((SeekBar) bar(activity).findViewById(R.id.square_hue_bar)).setProgress(300);
        int shifted = out(activity).getPixel(200, 50);
        // Moving the hue to 300 turns the background greener than it is red.
        assertTrue(Color.green(shifted) > Color.red(shifted));
        ((SeekBar) bar(activity).findViewById(R.id.square_hue_bar)).setProgress(180);
        // back closes the colour list first; the bar stays open
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The key isn't consumed here; it only closes the colour list, leaving the two top-level
        // entries.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, list(activity).getChildCount());
        list(activity).getChildAt(1).performClick();
        list(activity).getChildAt(0).performClick();
        Bitmap tile = android.graphics.BitmapFactory.decodeStream(context.getAssets().open("bg_texture/line_20.png"));
        Bitmap out = out(activity);
        // Equal pixels at (3,5) and one tile further in both directions show that the asset is
        // tiled unscaled from the origin; exact equality holds because the PNG is lossless.
        assertEquals(tile.getPixel(3, 5), out.getPixel(3, 5));
        assertEquals(tile.getPixel(3, 5), out.getPixel(3 + tile.getWidth(), 5 + tile.getHeight()));
    }

    @Test
    public void commonToolsChangeTheBackground() throws Exception {
        ExitSquareActivity activity = (ExitSquareActivity) start();
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 19);
        View common = bar(activity);
        // Bottom tag 19 opened the common bar. After this colour is picked, tag 0 still leaves the
        // background white.
        activity.onColorPicked(Color.BLACK);
        tap(common, 0);
        assertColor(Color.WHITE, out(activity).getPixel(200, 50));
        // blur from the photo: the top band is a blur of the photo's red and blue
        tap(common, 2);
        // Blurring the red and blue halves gives a purple band: red and blue above 60 with almost
        // no green.
        int blurred = out(activity).getPixel(200, 50);
        assertTrue(Color.red(blurred) > 60 && Color.blue(blurred) > 60 && Color.green(blurred) < 40);
        // a second tap picks another picture, which becomes the blur source
        tap(common, 2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker is started with request code 3, and receiveResult hands back the green photo
        // as if it had been chosen.
        assertEquals(3, pick.requestCode);
        Uri green = FrameTestPhotos.write(context, "green", Color.GREEN, Color.GREEN);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(green));
        // The new source loads asynchronously, so the test waits up to 300 rounds until the band's
        // green reaches 200.
        for (int i = 0; i < 300 && Color.green(out(activity).getPixel(200, 50)) < 200; i++) {
            Thread.sleep(10);
            idle();
        }
        assertColor(Color.GREEN, out(activity).getPixel(200, 50));
        // shadow darkens the background beside the photo
        int edge = out(activity).getPixel(200, 97);
        tap(common, 4);
        assertTrue(Color.green(out(activity).getPixel(200, 97)) < Color.green(edge) - 20);
        tap(common, 4);
        // fill: the photo covers the square
        tap(common, 5);
        // Covering 400x400 keeps the 800x400 photo at scale 1 and crops x 200..600, so output x
        // 0..200 is the red half and (20,20) is red.
        assertColor(Color.RED, out(activity).getPixel(20, 20));
        tap(common, 5);
        // mosaic of the photo: tiles of one colour each
        tap(common, 6);
        // The test waits until the green blur at (200,20) gives way to the mosaic. Then (2,2) and
        // (3,3) fall in one tile, and (5,5) is strongly red from the photo's left half.
        for (int i = 0; i < 300 && Color.green(out(activity).getPixel(200, 20)) > 100; i++) {
            Thread.sleep(10);
            idle();
        }
        int tileColor = out(activity).getPixel(2, 2);
        assertEquals(tileColor, out(activity).getPixel(3, 3));
        assertTrue(Color.red(out(activity).getPixel(5, 5)) > 200);
        // the straw takes the colour tapped
        tap(common, 0);
        tap(common, 1);
        View size = activity.findViewById(R.id.size);
        long t = SystemClock.uptimeMillis();
        // x 540 in the 720 wide size view lies in the blue half at mid-height, so the straw picks
        // blue for the background.
        size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 360, 0));
        size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, 360, 0));
        assertColor(Color.BLUE, out(activity).getPixel(200, 50));
    }

    @Test
    public void gradientSetsAGradient() throws Exception {
        LibSquareActivity activity = start();
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 19);
        tap(bar(activity), 3);
        list(activity).getChildAt(0).performClick();
        Bitmap out = out(activity);
        // Row 0 and row 399 match the gradient's two end colours.
        assertColor(0xFFFF9A9E, out.getPixel(200, 0));
        assertColor(0xFFFAD0C4, out.getPixel(200, 399));
    }

    @Test
    public void effectFiltersThePhoto() throws Exception {
        LibSquareActivity activity = start();
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 4);
        list(activity).getChildAt(1).performClick();
        int mono = out(activity).getPixel(100, 200);
        // Equal channels mean the photo is grey, and the white at (200,50) shows the effect leaves
        // the background alone.
        assertEquals(Color.red(mono), Color.green(mono));
        assertEquals(Color.green(mono), Color.blue(mono));
        assertColor(Color.WHITE, out(activity).getPixel(200, 50));
    }

    @Test
    public void labelPutsTheTextOnTheStickerLayerAndTheSave() throws Exception {
        ExitSquareActivity activity = (ExitSquareActivity) start();
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 18);
        FrameLayout textRoot = activity.findViewById(R.id.text_root);
        assertEquals(View.VISIBLE, textRoot.getVisibility());
        ((EditText) textRoot.findViewById(R.id.text_edit)).setText("Hello");
        textRoot.findViewById(R.id.text_ok).performClick();
        assertEquals(View.GONE, textRoot.getVisibility());
        // OK hides the text panel and adds one sticker to the text layer.
        assertEquals(1, activity.textSticker.getStickerCount());
        // Save: the square at 1600 with the text layer (getResultBitmap) drawn over it
        tap(activity.findViewById(R.id.top_Bar), 3);
        // Top-bar tag 3 saves at 1600, where the photo spans rows 400..1200, so row 800 runs
        // through it and row 100 is background.
        assertEquals(1600, activity.saved.getWidth());
        Bitmap plain = activity.sizeView.createOutputBitmap(1600);
        int differ = 0;
        for (int x = 0; x < 1600; x += 4) {
            differ += activity.saved.getPixel(x, 800) != plain.getPixel(x, 800) ? 1 : 0;
        }
        // More than 10 of the 400 sampled pixels on row 800 differ, which is where the text is
        // drawn. Row 100 stays identical to the plain output.
        assertTrue(differ > 10);
        assertTrue(activity.saved.getPixel(800, 100) == plain.getPixel(800, 100));
    }

    @Test
    public void backClosesABarThenAsksToExit() throws Exception {
        ExitSquareActivity activity = (ExitSquareActivity) start();
        tap(activity.findViewById(R.id.libsquare_bottom_bar), 17);
        assertNotNull(bar(activity));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only closes the open bar and asks nothing.
        assertNull(bar(activity));
        assertEquals(0, activity.exitRequests);
        // With no bar open, back is consumed and requests exit exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, activity.exitRequests);
    }

    @Test
    public void noPictureToastsAndFinishes() {
        // Without a picture extra, create alone toasts and finishes, so the base class is used and
        // never laid out.
        LibSquareActivity activity = Robolectric.buildActivity(LibSquareActivity.class,
                new Intent(context, LibSquareActivity.class)).create().get();
        assertEquals("load image failed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
