/*
 * Robolectric tests of the template collage editor on a 360x640 dp xxhdpi screen, which is
 * 1080x1920 pixels. start launches the editor with a "uris" extra, polls the main looper until the
 * function panel gets a child, then forces an exact 1080x1920 measure and layout. picture asks the
 * template view for a 1080 output and reads it from the callback. The tests click bar buttons,
 * panel swatches and sliders, or dispatch touch events, then compare output pixels with colours at
 * cell centres taken from a TemplateManager built for the same photo count.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.frame.activity.FrameTestPhotos;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.manager.resource.collage.TemplateManager;
import com.miribex.stylephotocollage.view.collage.TemplateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The template editor on photos the tests write, at 1080x1920: the collage is a 1080 square, its
 * outer and inner borders 10 pixels at first, and its pictures are read at 1080 so that their
 * pixels are the collage's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplateCollageActivityTest {

    /**
     * Nine entries, so photos() accepts at most nine photos; a larger n throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.GRAY, Color.BLACK, 0xFFFF8800};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Photo i in COLORS[i]; the first one's halves red and blue when halves. */
    private ArrayList<String> photos(int n, boolean halves) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            // For every photo other than a halved first one, both colour arguments are the same,
            // so the whole photo is one colour.
            uris.add(FrameTestPhotos.write(app, "photo" + i, COLORS[i], i == 0 && halves ? Color.BLUE : COLORS[i]).toString());
        }
        return uris;
    }

    /** Starts the editor as the picker does and waits until the photos are laid out. */
    static TemplateCollageActivity start(Application context, ArrayList<String> uris) throws Exception {
        Intent intent = new Intent(context, TemplateCollageActivity.class).putStringArrayListExtra("uris", uris);
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        // Up to 500 rounds of 10 ms, about 5 seconds. Nothing fails here on timeout; the later
        // assertions fail instead.
        for (int i = 0; i < 500 && panels(activity).getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The layout comes after the photos arrive, so the template view takes its final size.
        layout(activity);
        return activity;
    }

    private TemplateCollageActivity start(int n, boolean halves) throws Exception {
        return start(app, photos(n, halves));
    }

    static void layout(Activity activity) {
        // Pending posts run first, so the measure sees every view they add.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 1080x1920 is the qualifier's screen in pixels: 360 dp times 3 and 640 dp times 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static ViewGroup panels(Activity activity) {
        return activity.findViewById(R.id.ly_sub_function);
    }

    private static TemplateView view(Activity activity) {
        return activity.findViewById(R.id.templateView);
    }

    /** The collage drawn with its longer side 1080 pixels long. */
    static Bitmap picture(Activity activity) {
        Bitmap[] out = new Bitmap[1];
        // Relies on getOutputImage calling back before it returns; otherwise out[0] is still null.
        view(activity).getOutputImage(1080, bmp -> out[0] = bmp);
        return out[0];
    }

    /** The centre of cell i of template t of the manager, in a 1080 square with 10 pixel borders. */
    static float[] centre(TemplateManager manager, int t, int i) {
        RectF cell = manager.getRes(t).getCells().get(i);
        // Cells are given as fractions of the area inside the 10 pixel borders, which is 1060
        // wide; a cell centred at 0.25 lands at 10 + 265 = 275.
        return new float[]{10 + cell.centerX() * 1060, 10 + cell.centerY() * 1060};
    }

    static int at(Bitmap picture, float[] point) {
        // The float coordinates are truncated to whole pixels.
        return picture.getPixel((int) point[0], (int) point[1]);
    }

    private static void tap(View root, String tag) {
        // Templates, swatches and frames are found by the view tag the panel gives them, such as a
        // template's name.
        root.findViewWithTag(tag).performClick();
    }

    private static SeekBar slider(Activity activity, int id) {
        return panels(activity).findViewById(id);
    }

    @Test
    public void thePhotosOpenInTheFirstTemplate() throws Exception {
        TemplateCollageActivity activity = start(3, false);
        // The manager is built for 3 photos so that its template 0 is the one the editor opens
        // with.
        TemplateManager templates = new TemplateManager(app, 3);
        Bitmap picture = picture(activity);
        assertEquals(1080, picture.getWidth());
        assertEquals(1080, picture.getHeight());
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], at(picture, centre(templates, 0, i)));
        }
        // x = 3 lies inside the 10 pixel outer border, which starts out white.
        assertEquals(Color.WHITE, picture.getPixel(3, 540));
        // With several photos, the message is visible; with one photo it is invisible, as checked
        // below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtmessage).getVisibility());
    }

    @Test
    public void everyLabelOfTheBottomBarFitsOnOneLineAt360dp() throws Exception {
        ViewGroup bar = start(2, false).findViewById(R.id.viewTemplateBottomBar1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bar entry is a group whose first child is its label.
            TextView label = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            assertEquals(label.getText().toString(), 1, label.getLineCount());
            // A single line could still be clipped, so the measured text width must also fit the
            // label's width.
            assertTrue(label.getText().toString(), label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
        }
    }

    @Test
    public void aSinglePhotoOpensWholeInACellOfItsShape() throws Exception {
        TemplateCollageActivity activity = start(1, true);
        Bitmap picture = picture(activity);
        // the 2:1 photo fills the width between the outer borders and half the height
        assertEquals(Color.WHITE, picture.getPixel(540, 200));
        assertEquals(Color.RED, picture.getPixel(20, 540));
        assertEquals(Color.BLUE, picture.getPixel(1060, 540));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtmessage).getVisibility());
    }

    @Test
    public void anotherTemplateRelaysThePhotos() throws Exception {
        TemplateCollageActivity activity = start(3, false);
        // Opens the template panel, whose entries are tagged with the template names.
        activity.findViewById(R.id.template_bar_template).performClick();
        TemplateManager templates = new TemplateManager(app, 3);
        tap(panels(activity), templates.getRes(1).getName());
        Bitmap picture = picture(activity);
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], at(picture, centre(templates, 1, i)));
        }
    }

    @Test
    public void adjustChangesTheBordersTheCornersAndTheTilt() throws Exception {
        TemplateCollageActivity activity = start(2, false);
        activity.findViewById(R.id.template_bar_adjust).performClick();
        // The outer slider starts at 5 for a 10 pixel border, so each step is 2 pixels and 30
        // gives 60.
        assertEquals(5, slider(activity, R.id.adjust_outer).getProgress());
        assertEquals(15, slider(activity, R.id.adjust_rotation).getProgress());
        assertEquals(Color.RED, picture(activity).getPixel(40, 540));
        // With 10 pixel borders, x = 40 and x = 520 both fall inside the first cell.
        assertEquals(Color.RED, picture(activity).getPixel(520, 540));

        slider(activity, R.id.adjust_outer).setProgress(30);
        slider(activity, R.id.adjust_inner).setProgress(30);
        Bitmap picture = picture(activity);
        // 60 pixels around, 60 between: the first cell runs from 60 to 510
        assertEquals(Color.WHITE, picture.getPixel(40, 540));
        // The two cells share 1080 - 60 - 60 - 60 = 900 pixels, 450 each: the second cell runs
        // from 570 to 1020.
        assertEquals(Color.RED, picture.getPixel(70, 540));
        assertEquals(Color.WHITE, picture.getPixel(520, 540));
        assertEquals(Color.BLUE, picture.getPixel(580, 540));

        slider(activity, R.id.adjust_corner).setProgress(30);
        picture = picture(activity);
        // (64, 64) lies inside the first cell's square corner, but the 30 corner setting rounds it
        // off.
        assertEquals(Color.WHITE, picture.getPixel(64, 64));
        assertEquals(Color.RED, picture.getPixel(64, 540));

        slider(activity, R.id.adjust_rotation).setProgress(30);
        assertEquals(15, view(activity).getRotaitonDegree());
        picture = picture(activity);
        // tilted by 15 degrees about its centre, the first cell still holds a point by its left
        // edge at mid-height, and its top-left corner has turned away
        assertEquals(Color.RED, picture.getPixel(75, 540));
        assertEquals(Color.WHITE, picture.getPixel(100, 100));
        slider(activity, R.id.adjust_rotation).setProgress(16);
        assertEquals(0, view(activity).getRotaitonDegree());

        // the panel opens again on the values set
        activity.findViewById(R.id.template_bar_adjust).performClick();
        activity.findViewById(R.id.template_bar_adjust).performClick();
        assertEquals(30, slider(activity, R.id.adjust_outer).getProgress());
        assertEquals(30, slider(activity, R.id.adjust_corner).getProgress());
    }

    @Test
    public void backgroundSetsAColourAGradientAnImageOrNone() throws Exception {
        TemplateCollageActivity activity = start(2, false);
        activity.findViewById(R.id.template_bar_bg).performClick();
        // Swatches of every kind sit in the first child of the panel, each found by its tag.
        View strip = panels(activity).getChildAt(0);

        tap(strip, "color3");
        assertEquals(0xFFFDD835, picture(activity).getPixel(3, 540));
        tap(strip, "gradient0");
        Bitmap picture = picture(activity);
        // A horizontal gradient is checked at its two ends, x = 2 and x = 1077, within the near
        // tolerance.
        assertTrue(near(0xFFFFD3A5, picture.getPixel(2, 540)));
        assertTrue(near(0xFFFD6585, picture.getPixel(1077, 540)));
        tap(strip, "texture_14");
        picture = picture(activity);
        assertEquals(0xFFEFEBE9, picture.getPixel(3, 3));
        assertEquals(0xFFBCAAA4, picture.getPixel(5, 32));
        tap(strip, "none");
        // With no background the border is transparent, while the cells still draw their photos.
        assertEquals(Color.TRANSPARENT, picture(activity).getPixel(3, 540));
        assertEquals(Color.RED, picture(activity).getPixel(100, 540));
    }

    @Test
    public void frameSetsAndRemovesABorder() throws Exception {
        TemplateCollageActivity activity = start(2, false);
        activity.findViewById(R.id.template_bar_frame).performClick();
        View strip = panels(activity).getChildAt(0);

        tap(strip, "border09");
        Bitmap edge;
        // Pixel (12, 12) of the frame's left edge image must appear at (15, 540) of the collage.
        try (InputStream in = app.getAssets().open("border/border09/l.png")) {
            edge = BitmapFactory.decodeStream(in);
        }
        assertEquals(edge.getPixel(12, 12), picture(activity).getPixel(15, 540));
        tap(strip, "ori");
        // "ori" removes the frame, so x = 15 shows the photo again and x = 3 the white border.
        assertEquals(Color.RED, picture(activity).getPixel(15, 540));
        assertEquals(Color.WHITE, picture(activity).getPixel(3, 540));
    }

    /** Picks the first sticker of the heart set in the picker the editor opened, and returns it. */
    private static void pickHeart(TemplateCollageActivity activity) {
        // The editor must have started the picker for a result with request code 291.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyStickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(291, request.requestCode);
        // The picker is built from the editor's own request intent.
        MyStickerActivity picker = Robolectric.buildActivity(MyStickerActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.sticker_tab_heart).performClick();
        layout(picker);
        GridView grid = picker.findViewById(R.id.sticker_grid);
        // The heart tab holds 3 stickers.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals("heart01", data.getStringExtra("stickerResName"));
        assertEquals("2", data.getStringExtra("stickerType"));
        // Delivers the picker's result to the editor as the system would, which adds the sticker.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void stickerOpensThePickerAndAddsTheChosenStickerUpToFive() throws Exception {
        TemplateCollageActivity activity = start(2, false);
        assertEquals(Color.RED, picture(activity).getPixel(500, 540));
        // Five picks, each adding exactly one sticker.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.template_bar_sticker).performClick();
            pickHeart(activity);
            assertEquals(i + 1, view(activity).getStickerCount());
        }
        // the first heart, a quarter of the collage wide, at the centre
        assertEquals(0xFFE53935, picture(activity).getPixel(500, 540));

        activity.findViewById(R.id.template_bar_sticker).performClick();
        // A sixth click opens no picker; it shows the limit toast and keeps the count at 5.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(5, view(activity).getStickerCount());
    }

    @Test
    public void commonResetsChangesTheRatioBlursSetsAGradientAndTogglesTheShadow() throws Exception {
        TemplateCollageActivity activity = start(3, true);
        // The panel holds one child until a common function adds its own control.
        assertEquals(1, panels(activity).getChildCount());

        // shadow: the first cell's shadow falls into the gap on its right
        activity.findViewById(R.id.common_bar_shadow).performClick();
        int shade = picture(activity).getPixel(361, 540);
        // x = 361 is in the gap right of the first cell; the shadow there is grey (red equal to
        // blue) and darker than 200.
        assertTrue(Color.red(shade) < 200 && Color.red(shade) == Color.blue(shade));

        // blur: the middle of the first photo, red on the left and blue on the right, blurred
        activity.findViewById(R.id.common_bar_blur).performClick();
        // Blur adds a SeekBar as the panel's second child.
        assertTrue(panels(activity).getChildAt(1) instanceof SeekBar);
        Bitmap picture = picture(activity);
        int middle = picture.getPixel(540, 3);
        // At (540, 3) in the top border, the blurred first photo mixes red and blue.
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        assertTrue(near(Color.RED, picture.getPixel(60, 3)));

        // reset: white, without the shadow
        activity.findViewById(R.id.common_bar_reset).performClick();
        assertEquals(Color.WHITE, picture(activity).getPixel(540, 3));
        // Reset restores the white border and also removes the shadow from the gap.
        assertEquals(Color.WHITE, picture(activity).getPixel(361, 540));

        // gradient: the dialog's start colour, then its end colour across
        activity.findViewById(R.id.common_bar_gradient).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The swatch tagged start6 sets the gradient's start colour before OK is pressed.
        dialog.getWindow().getDecorView().findViewWithTag("start6").performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog posted on closing, before the output is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        picture = picture(activity);
        assertTrue(near(0xFF1E88E5, picture.getPixel(2, 540)));
        assertTrue(near(activity.getResources().getColor(R.color.gradient_end_color), picture.getPixel(1077, 540)));

        // ratio: from 1:1 to 3:4, as tall as the 1200 pixels above the bars allow, then to 4:3
        activity.findViewById(R.id.common_bar_ratio).performClick();
        layout(activity);
        // 3:4 at the full 1200 pixel height gives a width of 1200 * 3 / 4 = 900.
        assertEquals(900, view(activity).getWidth());
        assertEquals(1200, view(activity).getHeight());
        picture = picture(activity);
        assertEquals(810, picture.getWidth());
        // The output's longer side stays 1080, so 3:4 becomes 810x1080 and 4:3 becomes 1080x810.
        assertEquals(1080, picture.getHeight());
        activity.findViewById(R.id.common_bar_ratio).performClick();
        picture = picture(activity);
        assertEquals(1080, picture.getWidth());
        assertEquals(810, picture.getHeight());
    }

    @Test
    public void shareRendersTheCollageToShareActivityThroughTheSwapBitmap() throws Exception {
        TemplateCollageActivity activity = start(4, false);
        activity.findViewById(R.id.top_share).performClick();
        Bitmap shared = StylePhotoCollageApplication.getSwapBitmap();
        // The shared bitmap is a 960 pixel square, so cell points are scaled by 960 / 1080.
        assertEquals(960, shared.getWidth());
        assertEquals(960, shared.getHeight());
        float[] first = centre(new TemplateManager(app, 4), 0, 0);
        assertEquals(Color.RED, shared.getPixel((int) (first[0] * 960 / 1080), (int) (first[1] * 960 / 1080)));

        // Share starts ShareActivity, which shows that same swap bitmap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        assertSame(shared, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void aCollageWithNoBackgroundIsSharedOnWhite() throws Exception {
        // This class has no setUp, so the test resets FileProvider's cache itself before sharing a
        // file.
        MySplashActivityTest.freshFileProvider();
        TemplateCollageActivity activity = start(2, false);
        activity.findViewById(R.id.template_bar_bg).performClick();
        tap(panels(activity).getChildAt(0), "none");
        activity.findViewById(R.id.top_share).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.share_button).performClick();
        Intent[] chooser = new Intent[1];
        MySplashActivityTest.waitFor(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
        Bitmap sent;
        try (InputStream in = share.getContentResolver().openInputStream(
                chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM))) {
            sent = BitmapFactory.decodeStream(in);
        }
        // y = 480 is mid-height of the 960 square; the border at x = 2 is near white even though
        // the background was set to none.
        assertTrue(near(Color.WHITE, sent.getPixel(2, 480)));
        assertTrue(near(Color.RED, sent.getPixel(100, 480)));
    }

    private static MotionEvent touch(long down, int action, float... xy) {
        // Pointer i takes coordinates xy[2i] and xy[2i+1] and id i; an odd trailing value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after the coordinates are meta state 0, button state 0, precision 1 on
        // both axes, device 0, edge flags 0, touchscreen source and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void later() {
        // Moves the main looper's clock on one second and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aPhotoPansAndZoomsInItsCellAndALongPressSwapsTwo() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(FrameTestPhotos.write(app, "halves", Color.RED, Color.BLUE).toString());
        uris.add(FrameTestPhotos.write(app, "green", Color.GREEN, Color.GREEN).toString());
        TemplateCollageActivity activity = start(app, uris);
        TemplateView view = view(activity);
        // the first cell, 10 to 535 across, shows the middle of the photo: red up to its centre
        assertEquals(Color.BLUE, picture(activity).getPixel(372, 540));

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 540));
        // A 200 pixel drag to the right moves the halves' border from about 272 to about 472, so
        // 372 turns red and 500 stays blue.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 300, 540));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 300, 540));
        later();
        assertEquals(Color.RED, picture(activity).getPixel(372, 540));
        assertEquals(Color.BLUE, picture(activity).getPixel(500, 540));

        // spread apart about (372, 540): the halves' border moves away from there, to the right
        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 372, 240));
        // The action is combined with pointer index 1, the finger that just went down.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                372, 240, 372, 840));
        for (int d = 350; d <= 650; d += 100) {
            // The fingers spread from 700 to 1300 pixels apart in steps of 200.
            view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 372, 540 - d, 372, 540 + d));
        }
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                372, -110, 372, 1190));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 372, -110));
        later();
        assertEquals(Color.RED, picture(activity).getPixel(500, 540));

        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 272, 900));
        // Holding still for a second turns the press into a long press, which starts an exchange.
        later();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 272, 900));
        TextView message = activity.findViewById(R.id.txtmessage);
        assertEquals(activity.getString(R.string.exchangeimage), message.getText().toString());
        later();
        t = SystemClock.uptimeMillis();
        // Tapping the second cell swaps the photos: green fills the first cell and the halved
        // photo the second.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 800, 540));
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 800, 540));
        Bitmap picture = picture(activity);
        assertEquals(Color.GREEN, picture.getPixel(272, 540));
        assertEquals(Color.RED, picture.getPixel(700, 540));
        assertEquals(Color.BLUE, picture.getPixel(900, 540));
        assertEquals(View.INVISIBLE, message.getVisibility());
    }

    @Test
    public void theNinthCountedCommonUseAsksForARating() throws Exception {
        TemplateCollageActivity activity = start(2, false);
        // the ratio and the shadow are not counted
        activity.findViewById(R.id.common_bar_ratio).performClick();
        activity.findViewById(R.id.common_bar_shadow).performClick();
        // Counts the dialogs already shown, so only new ones are compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 8; i++) {
            activity.findViewById(R.id.common_bar_reset).performClick();
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        activity.findViewById(R.id.common_bar_reset).performClick();
        // The ninth counted use shows exactly one new dialog, the rating request.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_msg), shadowOf(rate).getMessage().toString());
        assertTrue(rate.isShowing());
    }

    @Test
    public void backFinishes() throws Exception {
        TemplateCollageActivity activity = start(2, false);
        // The top back button finishes the editor.
        activity.findViewById(R.id.vTopBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
