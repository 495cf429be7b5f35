/*
 * Checks the frame collage editor on photos written by the test helper. For two to four photos the
 * first layout and the default border are used, and the frame and background panels change the
 * exported 960-pixel picture. A drag pans a photo within its cell, sharing passes the picture
 * through the application's swap bitmap, and back closes an open panel before the screen. Each
 * test reads pixels either from the collage view's result bitmap or from a cell drawn on its own.
 */
package com.miribex.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.frame.manager.FrameCollageResManager;
import com.miribex.frame.resource.FrameCollageRes;
import com.miribex.frame.view.FrameCollageView;
import com.miribex.lib.view.superimage.SuperImageView;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.ShareActivity;
import com.miribex.stylephotocollage.view.FramesViewProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FrameCollageActivityTest {

    /** A point in the band of the ring overlays, and a corner no cell reaches, in 960 units. */
    private static final int RING_X = 110, RING_Y = 480, CORNER = 5;

    /**
     * Robolectric's application, used to write photos and build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The full exported picture, 960 pixels across.
     */
    private static Bitmap result(FrameCollageActivity activity) {
        return ((FrameCollageView) activity.findViewById(R.id.frameCollageView)).getResultBitmap();
    }

    /**
     * The container holding one view per photo cell.
     */
    private static ViewGroup cells(FrameCollageActivity activity) {
        return activity.findViewById(R.id.ly_collage);
    }

    /** The cell drawn on its own, as the export draws it. */
    private static Bitmap cell(View view) {
        // The bitmap takes its size from the layout params, so cells need explicit pixel sizes; a
        // MATCH_PARENT or WRAP_CONTENT value would make createBitmap throw.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        Bitmap bmp = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
        ((SuperImageView) view).drawForShapeImage(new Canvas(bmp), new Rect(0, 0, lp.width, lp.height));
        return bmp;
    }

    /** The colour at the centre of a cell. */
    static int centre(View view) {
        // Package-private so the frame selection test can check the editor it opens in the same
        // way.
        Bitmap cell = cell(view);
        return cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2);
    }

    private static void tapTag(View root, String tag) {
        root.findViewWithTag(tag).performClick();
    }

    @Test
    public void photosAreCroppedAndLaidOutInTheFirstLayoutWithTheDefaultBorder() throws Exception {
        // Each photo count from two to four gets its own editor, checked against the first layout
        // the resource manager gives for that count.
        for (int n = 2; n <= 4; n++) {
            FrameCollageActivity activity = FrameTestPhotos.startEditor(app, FrameTestPhotos.photos(app, n));
            FrameCollageRes first = (FrameCollageRes) new FrameCollageResManager(activity, n).getRes(0);
            // There is one cell per position rectangle of that layout.
            assertEquals(first.getPosRect().size(), cells(activity).getChildCount());
            for (int i = 0; i < cells(activity).getChildCount(); i++) {
                // Photo i goes into cell i, and because each photo is one colour, any crop shows
                // COLORS[i] at the centre.
                assertEquals(FrameTestPhotos.COLORS[i], centre(cells(activity).getChildAt(i)));
            }
            Bitmap out = result(activity);
            assertEquals(960, out.getWidth());
            assertEquals(0xFFFF7043, out.getPixel(RING_X, RING_Y));
            // With no choice made yet, the corner shows the border_17 colour.
            assertEquals(activity.getResources().getColor(R.color.border_17), out.getPixel(CORNER, CORNER));
        }
    }

    @Test
    public void theFramePanelChangesTheBorderRemovesItWithOriAndChangesTheLayout() throws Exception {
        FrameCollageActivity activity = FrameTestPhotos.startEditor(app, FrameTestPhotos.photos(app, 2));
        // Opens the frame panel as the single child of the sub-function container.
        activity.findViewById(R.id.frame_bar_fs).performClick();
        View panel = ((ViewGroup) activity.findViewById(R.id.ly_sub_function)).getChildAt(0);

        // Tagged views let the test pick borders and layouts by name; each tap redraws the result.
        tapTag(panel, "img_border_bd_14");
        assertEquals(0xFF29B6F6, result(activity).getPixel(RING_X, RING_Y));
        assertEquals(activity.getResources().getColor(R.color.border_14), result(activity).getPixel(CORNER, CORNER));

        tapTag(panel, "img_border_bd_26");
        assertEquals(activity.getResources().getColor(R.color.border_26), result(activity).getPixel(CORNER, CORNER));
        tapTag(panel, "img_border_bd_08");
        // Some borders are checked against a literal pixel rather than a colour resource.
        assertEquals(0xFFEFEBE9, result(activity).getPixel(CORNER, CORNER));

        // The ori entry leaves the frames view without a bitmap, so the ring band no longer shows
        // that overlay colour.
        tapTag(panel, "ori");
        assertNull(((FramesViewProcess) activity.findViewById(R.id.framesViewProcess)).getBitmap());
        assertNotEquals(0xFF8D6E63, result(activity).getPixel(RING_X, RING_Y));

        // (253, 480) lies in the second photo's cell of item_2_01 and in the first one's of item_2_02
        assertEquals(FrameTestPhotos.COLORS[1], result(activity).getPixel(253, 480));
        // Changing the layout moves the photos, so the same point now falls in the first photo's
        // cell.
        tapTag(panel, "item_2_02");
        assertEquals(FrameTestPhotos.COLORS[0], result(activity).getPixel(253, 480));
    }

    @Test
    public void theBackgroundPanelSetsNoneAColourAGradientOrATexture() throws Exception {
        FrameCollageActivity activity = FrameTestPhotos.startEditor(app, FrameTestPhotos.photos(app, 2));
        // Opens the background strip in the same sub-function container.
        activity.findViewById(R.id.frame_bar_adjust).performClick();
        View strip = ((ViewGroup) activity.findViewById(R.id.ly_sub_function)).getChildAt(0);

        // With no background, the corner is plain white.
        tapTag(strip, "none");
        assertEquals(Color.WHITE, result(activity).getPixel(CORNER, CORNER));
        tapTag(strip, "color3");
        assertEquals(0xFFFDD835, result(activity).getPixel(CORNER, CORNER));
        tapTag(strip, "gradient0");
        Bitmap out = result(activity);
        // The gradient runs across the picture: blue is above 0x90 at the left corner and below it
        // at x = 955 on the right.
        assertTrue(Color.blue(out.getPixel(CORNER, CORNER)) > 0x90 && Color.blue(out.getPixel(955, CORNER)) < 0x90);
        tapTag(strip, "texture_14");
        out = result(activity);
        // The texture gives the corner one colour, and both (32, 32) and (96, 32) another.
        assertEquals(0xFFEFEBE9, out.getPixel(CORNER, CORNER));
        assertEquals(0xFFBCAAA4, out.getPixel(32, 32));
        assertEquals(0xFFBCAAA4, out.getPixel(96, 32));
    }

    @Test
    public void aPhotoPansInItsCell() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        // The first photo is half red and half blue, so the colour at a point shows which half of
        // the crop is in view.
        uris.add(FrameTestPhotos.write(app, "halves", Color.RED, Color.BLUE).toString());
        uris.add(FrameTestPhotos.write(app, "other", Color.GREEN, Color.GREEN).toString());
        FrameCollageActivity activity = FrameTestPhotos.startEditor(app, uris);
        View view = cells(activity).getChildAt(0);
        Bitmap before = cell(view);
        // Three quarters across the cell, on the midline, the blue half shows before the drag.
        int x = before.getWidth() * 3 / 4, y = before.getHeight() / 2;
        assertEquals(Color.BLUE, before.getPixel(x, y));

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Drags right by exactly the cell width, so the content shifts and the same point now
        // shows the red half.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + view.getLayoutParams().width, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10 + view.getLayoutParams().width, 10, 0));
        assertEquals(Color.RED, cell(view).getPixel(x, y));
    }

    @Test
    public void shareHandsA960PictureThroughTheSwapBitmapToShareActivity() throws Exception {
        FrameCollageActivity activity = FrameTestPhotos.startEditor(app, FrameTestPhotos.photos(app, 2));
        activity.findViewById(R.id.top_share).performClick();
        // The share click leaves the 960 by 960 picture in a static swap slot on the application
        // class rather than in the intent.
        Bitmap shared = StylePhotoCollageApplication.getSwapBitmap();
        assertEquals(960, shared.getWidth());
        assertEquals(960, shared.getHeight());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        // ShareActivity shows that very bitmap instance.
        assertSame(shared, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void backClosesTheOpenPanelFirstThenTheScreen() throws Exception {
        FrameCollageActivity activity = FrameTestPhotos.startEditor(app, FrameTestPhotos.photos(app, 2));
        ViewGroup panels = activity.findViewById(R.id.ly_sub_function);
        activity.findViewById(R.id.frame_bar_fs).performClick();
        assertEquals(1, panels.getChildCount());

        // The first back only removes the open panel and the screen stays; the second back
        // finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, panels.getChildCount());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
