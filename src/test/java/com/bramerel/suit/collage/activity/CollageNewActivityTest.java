/*
 * Drives the collage editor under Robolectric through template, shadow, ratio, adjust, filter,
 * swap, cell edits, add, text, tag, share and back, and checks the results in drawn pixels, view
 * state and saved files. Each test gets a fresh CollageEditor from setUp, opens editors with
 * env.open(n) and closes the environment in tearDown. The helpers click, touch and pickFilter each
 * perform one input and then lay out or wait, so the pixel helper reads a settled collage. share
 * and read are package-visible so that other tests can save a collage and decode the file it
 * produced.
 */
package com.bramerel.suit.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CollageNewActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.miribex.stylephotocollage.activity.CollageAddPhotoSelector;
import com.miribex.stylephotocollage.activity.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageNewActivityTest {

    /**
     * Built anew in setUp for every test and closed in tearDown, so no editor, photo or saved file
     * carries over from one test to the next.
     */
    private CollageEditor env;

    @Before
    public void setUp() throws Exception {
        env = new CollageEditor(5);
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Lays the activity out again after the click, since most clicks change visibility or sizes
     * that the next assertion reads.
     */
    private static void click(CollageNewActivity editor, int id) {
        editor.findViewById(id).performClick();
        CollageEditor.layout(editor);
    }

    /**
     * Draws the collage afresh on each call and samples it at fractions of its size, truncating to
     * whole pixels; for example 1/6 of a 900-pixel height samples row 150.
     */
    private static int pixel(CollageNewActivity editor, float x, float y) {
        Bitmap shown = CollageEditor.draw(editor.collageView);
        return shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight()));
    }

    @Test
    public void layoutRelaysShadowRatioKeptForTheNextEditorAndTheAdjustSliders() {
        CollageNewActivity editor = env.open(3);
        click(editor, R.id.ly_template);
        WBHorizontalListView templates = editor.findViewById(R.id.templateList);
        templates.getItemView(1).performClick();
        assertEquals("t3_2", editor.templateRes.h());
        // t3_2: three rows
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 0.5f, 1 / 6f)));
        assertTrue(near(CollageEditor.COLORS[2], pixel(editor, 0.5f, 5 / 6f)));
        // The shadow tool is checked only through the view's flag, not through pixels.
        click(editor, R.id.rl_shadow);
        assertTrue(editor.collageView.isShadow());

        click(editor, R.id.ratio_fl);
        RecyclerView ratios = editor.findViewById(R.id.scale_list);
        // Ratio item 3 gives a 4:3 collage, so width over height must be about 1.333, within 0.01.
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        ViewGroup.LayoutParams lp = editor.collageView.getLayoutParams();
        assertEquals(4 / 3f, lp.width / (float) lp.height, 0.01f);
        // common_ok confirms the ratio and hides the whole menu panel.
        click(editor, R.id.common_ok);
        assertEquals(View.GONE, editor.findViewById(R.id.menuparent).getVisibility());
        // A second editor opened with two photos also starts at 4:3, so the ratio chosen in the
        // first editor outlives that editor.
        CollageNewActivity next = env.open(2);
        lp = next.collageView.getLayoutParams();
        assertEquals(4 / 3f, lp.width / (float) lp.height, 0.01f);

        click(next, R.id.adjust_fl);
        ViewGroup menu = next.findViewById(R.id.secondary_menu);
        // The adjust panel is the first child of the secondary menu; at 360 dp and xxhdpi the menu
        // is 1080 px wide, so each slider must be wider than 360 px.
        CollageViewAdjustBar adjust = (CollageViewAdjustBar) menu.getChildAt(0);
        // the panel fills the menu, and each slider most of its half row
        assertEquals(menu.getWidth(), adjust.getWidth());
        assertEquals(menu.getHeight(), adjust.getHeight());
        for (int id : new int[]{R.id.adjust_outer, R.id.adjust_inner, R.id.adjust_corner, R.id.adjust_rotation}) {
            assertTrue(adjust.findViewById(id).getWidth() > menu.getWidth() / 3);
        }
        ((SeekBar) adjust.findViewById(R.id.adjust_outer)).setProgress(12);
        ((SeekBar) adjust.findViewById(R.id.adjust_inner)).setProgress(8);
        ((SeekBar) adjust.findViewById(R.id.adjust_corner)).setProgress(6);
        ((SeekBar) adjust.findViewById(R.id.adjust_rotation)).setProgress(20);
        // Outer width, inner width and radius read back equal to their progress, while rotation
        // progress 20 reads back as 5 degrees.
        assertEquals(12, (int) next.collageView.getOuterWidth());
        assertEquals(8, (int) next.collageView.getInnerWidth());
        assertEquals(6, (int) next.collageView.getRadius());
        assertEquals(5, next.collageView.getRotaitonDegree());
        // the outer border (24 px) shows the background at the edge
        assertTrue(near(0xFFFFFFFF, pixel(next, 0.005f, 0.5f)));
    }

    /**
     * A colour counts as gray when red and green, and green and blue, each differ by less than 12,
     * as a gray filter leaves them.
     */
    private static boolean gray(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) < 12 && Math.abs(Color.green(c) - Color.blue(c)) < 12;
    }

    /** Taps (or, long, presses) the collage at (x, y) in fractions of its size. */
    private static void touch(CollageNewActivity editor, float x, float y, boolean longPress) {
        View view = editor.collageView;
        float px = x * view.getWidth(), py = y * view.getHeight();
        // Down and up share this downTime so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        // Idling the main looper 800 ms between down and up lets the pending long-press callback
        // run; without it the gesture is a plain tap.
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, px, py, 0));
        CollageEditor.layout(editor);
    }

    private static void pickFilter(CollageNewActivity editor, int position) {
        RecyclerView filters = editor.findViewById(R.id.filters_content);
        // Clicks the item's image rather than the item view, then waits until the editor's filter
        // flag clears, since the filtered bitmap is not ready when the click returns.
        filters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_img).performClick();
        waitUntil(() -> !((CollagePicActivity) editor).isFilterApplying);
    }

    @Test
    public void filterAllWithItsIntensityAndOriginalThenOnePhotoSwappedTurnedFlippedFilteredAndDeleted() {
        CollageNewActivity editor = env.open(3);
        click(editor, R.id.ly_filter);
        // Filter 0 turns both outer columns gray and shows the intensity bar at its full 100.
        pickFilter(editor, 0);
        assertTrue(gray(pixel(editor, 1 / 6f, 0.5f)));
        assertTrue(gray(pixel(editor, 5 / 6f, 0.5f)));
        SeekBar intensity = editor.findViewById(R.id.filter_seekbar);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.p_filter_seekbar).getVisibility());
        assertEquals(100, intensity.getProgress());
        // setProgress from code does not call onStopTrackingTouch, so the test calls the listener
        // itself to make the editor re-apply the filter at intensity 0, which brings photo 0's
        // colour back.
        intensity.setProgress(0);
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
        waitUntil(() -> !((CollagePicActivity) editor).isFilterApplying);
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 1 / 6f, 0.5f)));
        // Filter 1 moves the colour away again; filter_ori restores the original and hides the
        // intensity bar, and filter_sure closes the tool.
        pickFilter(editor, 1);
        assertFalse(near(CollageEditor.COLORS[0], pixel(editor, 1 / 6f, 0.5f)));
        click(editor, R.id.filter_ori);
        waitUntil(() -> !((CollagePicActivity) editor).isFilterApplying);
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 1 / 6f, 0.5f)));
        assertEquals(View.GONE, editor.findViewById(R.id.p_filter_seekbar).getVisibility());
        click(editor, R.id.filter_sure);

        // the swap hint goes with the photo bar
        touch(editor, 1 / 6f, 0.5f, true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txtmessage).getVisibility());
        click(editor, R.id.menu_view);
        assertEquals(View.GONE, editor.findViewById(R.id.txtmessage).getVisibility());
        // a long press picks photo 0; a tap on photo 2 swaps them
        touch(editor, 1 / 6f, 0.5f, true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txtmessage).getVisibility());
        // The tap on the right column completes the swap: the left column now shows photo 2, the
        // right shows photo 0, and the hint goes.
        touch(editor, 5 / 6f, 0.5f, false);
        assertTrue(near(CollageEditor.COLORS[2], pixel(editor, 1 / 6f, 0.5f)));
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 5 / 6f, 0.5f)));
        assertEquals(View.GONE, editor.findViewById(R.id.txtmessage).getVisibility());
        // Rotate left, mirror and flip act on the selected cell, now index 2 on the right, which
        // the view then describes as "mf270".
        click(editor, R.id.item_rotate_left);
        click(editor, R.id.item_mirror);
        click(editor, R.id.item_updown);
        assertEquals("mf270", editor.collageView.describeCell(2));
        // The photo bar's filter changes only the selected cell: the right column turns gray while
        // the left keeps photo 2's colour.
        click(editor, R.id.item_filter);
        pickFilter(editor, 0);
        assertTrue(gray(pixel(editor, 5 / 6f, 0.5f)));
        assertTrue(near(CollageEditor.COLORS[2], pixel(editor, 1 / 6f, 0.5f)));
        click(editor, R.id.filter_sure);

        // Deleting the middle photo leaves two, and the editor switches to t2_1 with photo 0 on
        // the left half and photo 2 on the right.
        touch(editor, 0.5f, 0.5f, true);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txtmessage).getVisibility());
        click(editor, R.id.item_delete);
        assertEquals(View.GONE, editor.findViewById(R.id.txtmessage).getVisibility());
        assertEquals(2, editor.bitmaps.size());
        assertEquals("t2_1", editor.templateRes.h());
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 0.25f, 0.5f)));
        assertTrue(near(CollageEditor.COLORS[2], pixel(editor, 0.75f, 0.5f)));
    }

    /**
     * Writes n solid-colour photos named name0, name1 and so on, coloured from COLORS starting at
     * index 3 and wrapping at 10, so the first seven differ from the three the editor opened with.
     */
    private ArrayList<Uri> photos(String name, int n) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            uris.add(env.photo(name + i, CollageEditor.COLORS[(i + 3) % 10]));
        }
        return uris;
    }

    /**
     * Checks that ly_add starts the add-photo selector with "add_size" set to the free room,
     * returns the given uris as its result, and waits until both the bitmap list and the view's
     * image count have grown by that many.
     */
    private static void add(CollageNewActivity editor, ArrayList<Uri> uris, int expectedRoom) {
        click(editor, R.id.ly_add);
        ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CollageAddPhotoSelector.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(expectedRoom, add.intent.getIntExtra("add_size", 0));
        int before = editor.bitmaps.size();
        shadowOf(editor).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", uris));
        waitUntil(() -> editor.bitmaps.size() == before + uris.size() && editor.collageView.imageCount == before + uris.size());
    }

    @Test
    public void addAppendsPhotosAndRelaysUpToTwenty() throws Exception {
        CollageNewActivity editor = env.open(3);
        // The room is 20 minus the photos present: 3 leave 17; after 2 more, 5 leave 15 and the
        // template becomes t5_1; after 9 more, 14 leave 6; the last 6 fill all 20.
        add(editor, photos("a", 2), 17);
        assertEquals("t5_1", editor.templateRes.h());
        add(editor, photos("b", 9), 15);
        add(editor, photos("c", 6), 6);
        assertEquals(20, editor.bitmaps.size());
        assertEquals(20, editor.templateRes.getImageCount());
        // At 20 photos ly_add shows a toast instead of starting the selector, and the count stays
        // at 20.
        click(editor, R.id.ly_add);
        assertEquals("you can add maximum 20 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(20, editor.bitmaps.size());
    }

    /** Saves through the top bar's Share and returns the ShareActivity intent it starts. */
    static Intent share(CollageNewActivity editor) {
        // The click starts the save; each poll idles the main looper 50 ms until the editor has
        // started an activity.
        editor.findViewById(R.id.top_share).performClick();
        // A one-element array lets the lambda hand back the intent it found, since it cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (next[0] = shadowOf(editor).getNextStartedActivity()) != null;
        });
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static Bitmap read(Activity a, Intent share) throws Exception {
        // Opens the picture named by the share intent's "uri" extra through the content resolver
        // and closes the stream once it is decoded.
        try (InputStream in = a.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("uri")))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void textAndATagAreInTheSavedPicture() throws Exception {
        CollageNewActivity editor = env.open(2);
        click(editor, R.id.ly_label);
        org.obvivex.instatextview.textview.InstaTextView text = editor.findViewById(R.id.instaTextView);
        // The text tool starts with "CollagePro"; replacing it and tapping the view tagged
        // "text_done" adds exactly one sticker.
        assertEquals("CollagePro", text.getEditText().getText().toString());
        text.getEditText().setText("Hello");
        editor.getWindow().getDecorView().findViewWithTag("text_done").performClick();
        assertEquals(1, editor.collageView.getStickerCount());

        // The tag tool shows edit_tag_text, and the view tagged "tag_done" adds one tag to the
        // drag-snap layer.
        click(editor, R.id.ly_snap);
        EditText tag = editor.findViewById(R.id.edit_tag_text);
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.setText("TAG");
        editor.getWindow().getDecorView().findViewWithTag("tag_done").performClick();
        CollageEditor.layout(editor);
        assertEquals(1, editor.collageView.getDragSnapView().getTags().size());

        Bitmap saved = read(editor, share(editor));
        // the text (white) and the tag (on a dark band) sit over the middle of the picture
        int white = 0, dark = 0;
        // Samples every second pixel across the middle half of the width and the middle fifth of
        // the height; near-white pixels count as text and pixels whose channels sum below 200
        // count as the tag's band, and each needs more than 50 hits.
        for (int x = saved.getWidth() / 4; x < saved.getWidth() * 3 / 4; x += 2) {
            for (int y = saved.getHeight() * 2 / 5; y < saved.getHeight() * 3 / 5; y += 2) {
                int c = saved.getPixel(x, y);
                if (near(c, Color.WHITE)) {
                    white++;
                } else if (Color.red(c) + Color.green(c) + Color.blue(c) < 200) {
                    dark++;
                }
            }
        }
        assertTrue("white " + white, white > 50);
        assertTrue("dark " + dark, dark > 50);
    }

    @Test
    public void backInTheTagFieldAfterTheTagToolClosedHidesTheField() {
        CollageNewActivity editor = env.open(2);
        // The second click closes the tag tool again, yet the tag field stays visible and focused,
        // which is the state this test starts from.
        click(editor, R.id.ly_snap);
        click(editor, R.id.ly_snap);
        EditText tag = editor.findViewById(R.id.edit_tag_text);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertTrue(tag.hasFocus());
        // A full back press, down and up, sent through the window must hide the field as INVISIBLE
        // and not finish the editor.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CollageEditor.layout(editor);
        assertEquals(View.INVISIBLE, tag.getVisibility());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareSavesAJpegThatShareActivityShowsAgainAfterReturnAndBackClosesBarsThenAsks() throws Exception {
        CollageNewActivity editor = env.open(3);
        // The first share writes one .jpg into Pictures/CollageMaker on external storage; its long
        // side equals the size SaveSizeHelper reports and its centre shows photo 1, the middle
        // column.
        Intent first = share(editor);
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/CollageMaker");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        Bitmap saved = read(editor, first);
        assertEquals(save.SaveSizeHelper.get(editor), Math.max(saved.getWidth(), saved.getHeight()));
        assertTrue(near(CollageEditor.COLORS[1], saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
        // A ShareActivity built from the same intent must load that picture into share_image.
        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, first).setup().get();
        waitUntil(() -> ((ImageView) shown.findViewById(R.id.share_image)).getDrawable() != null);

        // Pausing, stopping, restarting and resuming the editor acts as the return from
        // ShareActivity; a second share then adds a second file.
        CollageEditor.controller.pause().stop().restart().start().resume();
        share(editor);
        assertEquals(2, folder.listFiles().length);

        // Back works in steps: with the background bar open the first back only closes it; the
        // second shows the exit dialog, whose cancel keeps the editor; the third, confirmed,
        // finishes it.
        click(editor, R.id.ly_bg);
        assertTrue(editor.isBarShown);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(editor.isBarShown);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no dialog has been shown yet or the latest one is not the exit dialog with its
        // cancel button.
        assertTrue(latest == null || latest.findViewById(R.id.cancel) == null);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(editor.isFinishing());
    }
}
