/*
 * Robolectric tests that drive the splash editor through its whole flow. Each test writes a photo
 * into the cache folder and starts the activity with the photo's file URI in the "uri" extra. It
 * then polls the main looper until the effect view has a width, clicks shapes, colour modes, save
 * and share, and checks pixels of the view drawn into a bitmap against the decoded original.
 * freshFileProvider and waitFor are static and package-visible, so other tests in this package can
 * call them.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.miribex.libsplash.view.EffectView;
import com.miribex.stylephotocollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import colors.MediaLoader;
import util.DensityUtil;

@RunWith(RobolectricTestRunner.class)
public class MySplashActivityTest {

    /**
     * The Robolectric application, which is new for each test, so files written into its cache
     * folder do not outlive the test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps the storage roots it first saw in a static cache; on a device they never
     * change, but each Robolectric test has new temporary folders, so each test starts it afresh.
     */
    @Before
    public void setUp() throws Exception {
        freshFileProvider();
    }

    static void freshFileProvider() throws Exception {
        // Reads the library's private static field by name, so if that field is renamed,
        // getDeclaredField throws NoSuchFieldException and setUp fails for every test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A 1600x1200 photo of 40 px wide red, green and blue stripes, written as a JPEG. */
    static Uri writePhoto(Context context) throws Exception {
        // Landscape on purpose: the shapes sit in a centred square, which leaves strips on the
        // left and right that lie outside every shape.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        Paint paint = new Paint();
        for (int x = 0; x < 1600; x += 40) {
            // The stripe index x / 40 cycles through the three colours: x = 0 is red, 40 green, 80
            // blue, 120 red again. The red channel therefore swings between 0 and 255 across any
            // 80 pixel span of the row.
            paint.setColor(colors[(x / 40) % 3]);
            canvas.drawRect(x, 0, x + 40, 1200, paint);
        }
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, which is why the tests compare with a
            // tolerance instead of exact equality.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms of wall-clock time; fail throws an AssertionError, which also
        // ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs the tasks posted to the main looper so that results delivered there
            // are handled, then sleeps 5 ms so work on other threads can go on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private MySplashActivity startEditor() throws Exception {
        Intent intent = new Intent(context, MySplashActivity.class);
        intent.putExtra("uri", writePhoto(context).toString());
        // setup() takes the activity through create, start, resume and making it visible.
        MySplashActivity activity = Robolectric.buildActivity(MySplashActivity.class, intent).setup().get();
        EffectView view = effectView(activity);
        // While the width is still 0, the view has not yet been sized for the loaded photo.
        waitFor(() -> view.getLayoutParams().width > 0);
        return activity;
    }

    private static EffectView effectView(MySplashActivity activity) {
        // Assumes the effect view is the first child of ly_content; any other child type throws
        // ClassCastException.
        return (EffectView) ((FrameLayout) activity.findViewById(R.id.ly_content)).getChildAt(0);
    }

    /** The editor's picture as the view draws it. */
    private static Bitmap render(MySplashActivity activity) {
        EffectView view = effectView(activity);
        // Sized from the layout params, which the activity sets to the photo's size, rather than
        // from a measured layout.
        Bitmap out = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height,
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    /**
     * Compares the three colour channels and ignores alpha; for example, 0xFF0A0000 against
     * 0xFF0D0000 with tolerance 4 passes, since red differs by 3.
     */
    private static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /**
     * Zero for any grey pixel and 255 for pure red, green or blue, so a small spread means the
     * colour was removed.
     */
    private static int spread(int c) {
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)))
                - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    /** Largest change of the red channel along the row y between x0 and x1. */
    private static int rowRange(Bitmap b, int y, int x0, int x1) {
        // Starting min at 255 and max at 0 makes an empty span (x0 >= x1) return -255.
        int min = 255, max = 0;
        for (int x = x0; x < x1; x++) {
            min = Math.min(min, Color.red(b.getPixel(x, y)));
            max = Math.max(max, Color.red(b.getPixel(x, y)));
        }
        return max - min;
    }

    @Test
    public void photoShowsWithASplashShapeAndAnotherShapeChangesIt() throws Exception {
        MySplashActivity activity = startEditor();
        Bitmap original = activity.getOriginalBitmap();
        int w = original.getWidth(), h = original.getHeight();
        // side is the shorter edge and left is the width of the strip to the left of the centred
        // square; for a 1600x1200 original, side is 1200 and left is 200.
        int side = Math.min(w, h), left = (w - side) / 2;
        // inside every shape: the centre; outside every shape: the strip left of the shape's square;
        // inside the square (shape 3) but outside the big circle (shape 1): near the square's corner
        int corner = left + side * 15 / 100;
        // The original is scaled so that its longer side equals the screen size reported by
        // DensityUtil.
        assertEquals(DensityUtil.getScreenSize(activity), Math.max(w, h));

        activity.findViewById(R.id.shape1).performClick();
        Bitmap circle = render(activity);
        // The centre lies inside the circle, so it keeps the photo's colour within 4 per channel.
        assertTrue(near(circle.getPixel(w / 2, h / 2), original.getPixel(w / 2, h / 2), 4));
        // Outside the shape, the stripes' contrast must drop below a third of the original's.
        assertTrue(rowRange(circle, h / 2, 0, left) < rowRange(original, h / 2, 0, left) / 3);
        // This point near the square's top-left corner lies outside the circle, so its short row
        // is flattened too.
        assertTrue(rowRange(circle, side * 15 / 100, corner - 8, corner + 8) < 80);

        activity.findViewById(R.id.shape3).performClick();
        Bitmap square = render(activity);
        // Once the square is chosen, every pixel of the same 16 pixel row matches the photo.
        for (int x = corner - 8; x < corner + 8; x++) {
            assertTrue(near(square.getPixel(x, side * 15 / 100), original.getPixel(x, side * 15 / 100), 4));
        }
        assertTrue(rowRange(square, h / 2, 0, left) < rowRange(original, h / 2, 0, left) / 3);
    }

    @Test
    public void colourBarTurnsTheOutsideGreyTintedBlurredOrMosaic() throws Exception {
        MySplashActivity activity = startEditor();
        activity.findViewById(R.id.shape1).performClick();
        Bitmap original = activity.getOriginalBitmap();
        int w = original.getWidth(), h = original.getHeight();
        int left = (w - Math.min(w, h)) / 2;
        activity.findViewById(R.id.ly_bottom_color).performClick();
        // Runs the posts queued by opening the colour bar, so that its controls exist before they
        // are clicked.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.clickview).performClick();
        Bitmap grey = render(activity);
        for (int x = 0; x < left; x++) {
            // In grey mode, every pixel of the left strip has channels within 12 of each other.
            assertTrue(spread(grey.getPixel(x, h / 2)) < 12);
        }
        assertTrue(near(grey.getPixel(w / 2, h / 2), original.getPixel(w / 2, h / 2), 4));

        // The swatch row is the first child of the gallery, and swatch 2 is expected to use
        // MediaLoader.COLORS[2].
        ViewGroup swatches = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.color_gallery_view)).getChildAt(0);
        swatches.getChildAt(2).performClick();
        int tint = MediaLoader.COLORS[2];
        Bitmap tinted = render(activity);
        for (int x = 0; x < left; x++) {
            int o = original.getPixel(x, h / 2);
            // A multiply blend per channel: an original red of 255 under a tint whose red is 128
            // gives 128, and a channel that is 0 in the original stays 0.
            int expected = Color.rgb(Color.red(o) * Color.red(tint) / 255,
                    Color.green(o) * Color.green(tint) / 255, Color.blue(o) * Color.blue(tint) / 255);
            assertTrue(near(tinted.getPixel(x, h / 2), expected, 4));
        }

        activity.findViewById(R.id.ly_hue).performClick();
        Bitmap blurred = render(activity);
        assertTrue(rowRange(blurred, h / 2, 0, left) < rowRange(original, h / 2, 0, left) / 3);
        // A nonzero spread tells blur apart from grey: contrast falls but colour stays.
        assertTrue(spread(blurred.getPixel(left / 2, h / 2)) > 0);

        activity.findViewById(R.id.ly_straw).performClick();
        Bitmap mosaic = render(activity);
        // The mosaic block edge is the longer side over 32; a 1600 pixel side gives 50 pixel
        // blocks.
        int block = Math.max(w, h) / 32;
        for (int y = 0; y < block; y++) {
            for (int x = 0; x < block; x++) {
                assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(x, y));
            }
        }
        // The next block to the right must differ, which shows the blocks are not one flat fill.
        assertTrue(mosaic.getPixel(0, 0) != mosaic.getPixel(block, 0));
    }

    @Test
    public void saveWritesTheSplashJpegIntoPicturesAndShareSendsIt() throws Exception {
        MySplashActivity activity = startEditor();
        activity.findViewById(R.id.shape1).performClick();
        Bitmap original = activity.getOriginalBitmap();
        int w = original.getWidth(), h = original.getHeight();
        int left = (w - Math.min(w, h)) / 2;
        // The stripes scale with the picture, so w / 80 is half a stripe; at w = 1600, 800 is a
        // stripe border and 820 is that stripe's middle.
        int mid = w / 2 + w / 80; // the middle of a stripe
        int centre = original.getPixel(mid, h / 2);
        int stripes = rowRange(original, h / 2, 0, left);

        activity.findViewById(R.id.btTxt).performClick();
        Intent[] started = new Intent[1];
        // The started intent is captured through a one-element array, because a lambda can only
        // write to an element of an effectively final local.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("splash", started[0].getStringExtra("share_from"));
        Uri uri = Uri.parse(started[0].getStringExtra("uri"));
        // The share URI is a content URI, not the file path.
        assertEquals("content", uri.getScheme());

        // Exactly one JPEG must land in that folder of the external storage directory.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/CollageMaker").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The saved file keeps the original's full size, not the view's.
        assertEquals(w, jpeg.getWidth());
        assertEquals(h, jpeg.getHeight());
        // The wider tolerance of 24 allows for the second JPEG encoding.
        assertTrue(near(jpeg.getPixel(mid, h / 2), centre, 24));
        assertTrue(rowRange(jpeg, h / 2, 0, left) < stripes / 3);

        // The same intent is handed to the share screen, which must load the image before its
        // share button sends ACTION_SEND with the same URI.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started[0]).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        waitFor(() -> image.getDrawable() != null);
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTallPhotoFitsTheAreaBetweenTheBars() throws Exception {
        Bitmap photo = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "tall.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(context, MySplashActivity.class).putExtra("uri", Uri.fromFile(file).toString());
        MySplashActivity activity = Robolectric.buildActivity(MySplashActivity.class, intent).setup().get();
        EffectView view = effectView(activity);
        waitFor(() -> view.getLayoutParams().width > 0);
        FrameLayout area = activity.findViewById(R.id.ly_content);
        assertEquals(area.getHeight(), view.getLayoutParams().height);
        // The height fills the area and the width keeps the 900:1600 ratio, within 1 pixel of
        // rounding; a 1200 pixel area gives a width of 675.
        assertEquals(area.getHeight() * 900 / 1600, view.getLayoutParams().width, 1);
    }

    @Test
    public void withoutUriTheEditorToastsNoImageAndFinishes() {
        // As the system runs an activity that finishes in onCreate: straight on to onDestroy.
        ActivityController<MySplashActivity> controller = Robolectric.buildActivity(MySplashActivity.class,
                new Intent(context, MySplashActivity.class)).create();
        assertEquals(context.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Destroying the controller ends the lifecycle, as the system would after finishing.
        controller.destroy();
    }

    @Test
    public void aPhotoThatCannotBeReadToastsNoImage() throws Exception {
        Intent intent = new Intent(context, MySplashActivity.class);
        // This file is never written, so reading it fails.
        intent.putExtra("uri", Uri.fromFile(new File(context.getCacheDir(), "missing.jpg")).toString());
        Robolectric.buildActivity(MySplashActivity.class, intent).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }
}
