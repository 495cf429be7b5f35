/*
 * Drives the collage editor, opened on two of three seeded photos, through its background and
 * frame bars on a fixed 360x640dp xxhdpi screen. Each test gets a fresh CollageEditor in setUp and
 * closes it in tearDown. The helpers click by id or tag, then lay the window out again so newly
 * shown views are measured and can be found. Colour checks draw the collage view and sample pixels
 * at fractions of its size.
 */
package com.bramerel.suit.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CollageNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import materials.MaterialsServer;

/** The background and frame bars, with the materials server's groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageMaterialsTest {

    /**
     * Rebuilt for every test, so photos, folders and the media provider never carry over between
     * tests.
     */
    private CollageEditor env;

    @Before
    public void setUp() throws Exception {
        env = new CollageEditor(3);
    }

    /**
     * One test stops the materials server, so it is started again on the same port for the tests
     * that follow.
     */
    @After
    public void tearDown() throws Exception {
        env.close();
        MaterialsServer.start(8765);
    }

    /**
     * Laying out after the click makes views the click revealed measurable and findable.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        CollageEditor.layout(a);
    }

    /**
     * Lays out first so rows bound since the last pass can be found; the tag doubles as the
     * failure message when the view is missing.
     */
    private static void clickTag(Activity a, String tag) {
        CollageEditor.layout(a);
        View v = a.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, v);
        v.performClick();
        CollageEditor.layout(a);
    }

    /**
     * Meant for polling inside waitUntil, so it lays out again on each poll.
     */
    private static boolean hasTag(Activity a, String tag) {
        CollageEditor.layout(a);
        return a.getWindow().getDecorView().findViewWithTag(tag) != null;
    }

    /** The collage at (x, y) in fractions of its size. */
    private static int pixel(CollageNewActivity editor, float x, float y) {
        Bitmap shown = CollageEditor.draw(editor.collageView);
        return shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight()));
    }

    /**
     * setProgress alone reports fromUser as false and never ends tracking, so the listener is
     * called as a real drag would call it.
     */
    private static void drag(SeekBar seek, int progress) {
        seek.setProgress(progress);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, progress, true);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    /**
     * Walks through a solid colour, a gradient, a repeating texture, a group downloaded from the
     * server, blur and hue, and a photo picked from outside.
     */
    @Test
    public void backgroundColourGradientTextureServerGroupBlurHueAndAPickedPhoto() throws Exception {
        CollageNewActivity editor = env.open(2);
        click(editor, R.id.ly_bg);
        clickTag(editor, "bg_color_2");
        // the outer border shows the background
        assertTrue(near(0xFFDA4254, pixel(editor, 0.003f, 0.5f)));
        clickTag(editor, "bg_gradient_0");
        assertTrue(editor.collageView.getSquareBackground() instanceof GradientDrawable);
        clickTag(editor, "bg_texture_0");
        BitmapDrawable texture = (BitmapDrawable) editor.collageView.getSquareBackground();
        assertEquals(Shader.TileMode.REPEAT, texture.getTileModeX());

        // The server group's tag appears only once its list has loaded, so it is polled.
        waitUntil(() -> hasTag(editor, "bg_online_b01"));
        clickTag(editor, "bg_online_b01");
        // The group's items appear after the download, and the file is then expected under bg/b01.
        waitUntil(() -> hasTag(editor, "bg_online_b01_2"));
        assertTrue(new File(editor.getFilesDir(), "bg/b01/2.png").isFile());
        assertEquals(View.GONE, editor.findViewById(R.id.download_anim).getVisibility());
        clickTag(editor, "bg_online_b01_2");
        assertTrue(near(Color.rgb(140, 200, 240), pixel(editor, 0.003f, 0.5f)));

        // The photos are each one colour, so a blurred first photo still samples as COLORS[0].
        clickTag(editor, "bg_blur");
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 0.003f, 0.5f)));
        SeekBar blur = editor.getWindow().getDecorView().findViewWithTag("bg_blur_seek");
        // The slider value must also be kept in the editor's blurProgress.
        drag(blur, 60);
        assertEquals(60, editor.blurProgress);
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 0.003f, 0.5f)));
        SeekBar hue = editor.getWindow().getDecorView().findViewWithTag("bg_hue_seek");
        // At 100 the hue slider must move the border away from the photo's colour; it is set back
        // to 50 before the next step.
        drag(hue, 100);
        assertFalse(near(CollageEditor.COLORS[0], pixel(editor, 0.003f, 0.5f)));
        drag(hue, 50);

        clickTag(editor, "bg_photo");
        // The photo button must launch an ACTION_PICK with request code 3.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(3, pick.requestCode);
        // Answers that request with a file Uri pointing to a one-colour JPEG.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(env.photo("picked", Color.rgb(30, 160, 90))));
        // The picked photo is applied after decoding, so the border colour is polled.
        waitUntil(() -> near(Color.rgb(30, 160, 90), pixel(editor, 0.003f, 0.5f)));
    }

    @Test
    public void frameLocalAndServerGroupsSizeHueAlphaNoneLockedAndOffline() throws Exception {
        CollageNewActivity editor = env.open(2);
        // The photo's colour at this spot, taken before any frame, is the reference for every
        // later "photo shows" check.
        int photo = pixel(editor, 0.02f, 0.5f);
        assertEquals(View.GONE, editor.findViewById(R.id.iv_contract).getVisibility());
        click(editor, R.id.ly_frame);
        waitUntil(() -> hasTag(editor, "frame_local_0"));
        clickTag(editor, "frame_local_0");
        // h() gives the chosen frame's name.
        assertEquals("border01", editor.collageView.getFrame().h());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_contract).getVisibility());
        assertFalse(near(photo, pixel(editor, 0.02f, 0.5f)));

        RecyclerView pages = editor.findViewById(R.id.ry_content);
        // Three pages only exist once the server groups have arrived.
        waitUntil(() -> pages.getAdapter().getItemCount() == 3);
        // Scrolling binds the f01 page's items so their tags can be found.
        pages.scrollToPosition(1);
        CollageEditor.layout(editor);
        // the download's result comes through the main looper, after this check
        editor.getWindow().getDecorView().findViewWithTag("frame_f01_0").performClick();
        // The download indicator must be visible right after the click.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.download_anim).getVisibility());
        waitUntil(() -> editor.collageView.getFrame() != null && "f01_01".equals(editor.collageView.getFrame().h()));
        assertEquals(View.GONE, editor.findViewById(R.id.download_anim).getVisibility());
        // Downloaded frame pieces land under the external files folder.
        assertTrue(new File(editor.getExternalFilesDir(null), "frame/f01/02/r-b.png").isFile());
        // the left piece of f01's first frame: gold
        int gold = pixel(editor, 0.02f, 0.5f);
        assertTrue(near(Color.rgb(212, 160, 23), gold));

        clickTag(editor, "frame_adjust");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adjust_parent).getVisibility());
        // Hue 0 must recolour the gold piece; the slider then returns to 50.
        drag(editor.findViewById(R.id.seek_hue), 0);
        assertFalse(near(gold, pixel(editor, 0.02f, 0.5f)));
        drag(editor.findViewById(R.id.seek_hue), 50);
        // At alpha 0 the frame is invisible, so the photo's colour shows.
        drag(editor.findViewById(R.id.seek_alpha), 0);
        assertTrue(near(photo, pixel(editor, 0.02f, 0.5f)));
        drag(editor.findViewById(R.id.seek_alpha), 100);
        drag(editor.findViewById(R.id.seek_size), 0);
        // a thinner frame: the photo shows where the border was
        assertTrue(near(photo, pixel(editor, 0.035f, 0.5f)));
        // Non-default values are set before confirming, so the reopened bar can show that a new
        // frame resets them.
        drag(editor.findViewById(R.id.seek_size), 48);
        drag(editor.findViewById(R.id.seek_alpha), 30);
        drag(editor.findViewById(R.id.seek_hue), 0);
        click(editor, R.id.iv_adjust_sure);
        // the bar closed and opened again: another frame starts at the sliders' defaults, on screen and saved
        click(editor, R.id.iv_sure);
        click(editor, R.id.ly_frame);
        RecyclerView reopened = editor.findViewById(R.id.ry_content);
        // The reopened bar holds a new list, which again waits for its three pages.
        waitUntil(() -> reopened.getAdapter().getItemCount() == 3);
        reopened.scrollToPosition(1);
        clickTag(editor, "frame_f01_1");
        assertEquals("f01_02", editor.collageView.getFrame().h());
        // Alpha is back at 100 for the new frame.
        assertEquals(100, ((SeekBar) editor.findViewById(R.id.seek_alpha)).getProgress());
        assertTrue(near(Color.rgb(30, 120, 200), pixel(editor, 0.02f, 0.5f)));
        Bitmap saved = CollageNewActivityTest.read(editor, CollageNewActivityTest.share(editor));
        // width/50 matches the 0.02 screen sample, so the saved file must show the same blue.
        assertTrue(near(Color.rgb(30, 120, 200), saved.getPixel(saved.getWidth() / 50, saved.getHeight() / 2)));

        // Clicking in the f02 group changes nothing and downloads nothing.
        reopened.scrollToPosition(2);
        clickTag(editor, "frame_f02_0");
        assertEquals("f01_02", editor.collageView.getFrame().h());
        assertFalse(new File(editor.getExternalFilesDir(null), "frame/f02").exists());

        // The none button sets frameRes to "ori", removes the frame, and hides the contract icon.
        click(editor, R.id.iv_none);
        assertEquals("ori", editor.frameRes.h());
        assertNull(editor.collageView.getFrame());
        assertEquals(View.GONE, editor.findViewById(R.id.iv_contract).getVisibility());
        assertTrue(near(photo, pixel(editor, 0.02f, 0.5f)));

        // the server is gone: a group not on the device cannot be had
        MaterialsServer.stop();
        // Deleting the downloaded group forces a new download, which must now fail.
        deleteAll(new File(editor.getExternalFilesDir(null), "frame/f01"));
        reopened.scrollToPosition(1);
        clickTag(editor, "frame_f01_1");
        View notice = editor.findViewById(R.id.res_download_fail_toast);
        // OkHttp may first try the connection it kept to the stopped server
        CollageEditor.waitLong(() -> notice.getVisibility() == View.VISIBLE);
        // On failure the download indicator is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.download_anim).getVisibility());
        // After 2.1 s of looper time the failure notice must have hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void aFrameHueChangedAfterASaveShowsOnScreen() throws Exception {
        CollageNewActivity editor = env.open(2);
        click(editor, R.id.ly_frame);
        RecyclerView pages = editor.findViewById(R.id.ry_content);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 3);
        pages.scrollToPosition(1);
        clickTag(editor, "frame_f01_0");
        waitUntil(() -> editor.collageView.getFrame() != null && "f01_01".equals(editor.collageView.getFrame().h()));
        int gold = pixel(editor, 0.02f, 0.5f);
        // Saves once before the hue change.
        CollageNewActivityTest.share(editor);
        clickTag(editor, "frame_adjust");
        drag(editor.findViewById(R.id.seek_hue), 0);
        assertFalse(near(gold, pixel(editor, 0.02f, 0.5f)));
    }

    /**
     * Deletes depth first, because File.delete does not remove a folder that still has children;
     * listFiles gives null for a plain or missing file.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
