/*
 * Drives the collage editor, started with a "uris" extra holding a red and a blue single-colour
 * photo. setUp waits until a MaterialsServer on port 8765 answers the frame list that the online
 * parts download from. start waits for both photos and then calls layout, which idles the main
 * looper and lays the window out at 720x1280. pixel renders templateView into a bitmap, row
 * scrolls a RecyclerView so a holder exists, and find walks the view tree by type. Tests open
 * panels by id and check pixels, started intents, toasts and files written under the app's
 * directories.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miribex.frame.activity.FrameTestPhotos;
import com.miribex.libcollage.view.TemplateView;
import com.miribex.libcollage.widget.collage.ViewTemplatePhotoEditorBar;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.frame.FrameBorderProvider;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManagerTest;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import materials.MaterialsServer;

/** The middle-generation collage editor, started with "uris" (a red and a blue photo) as nothing in the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageActivityTest {

    private android.content.Context context;
    private CollageActivity editor;
    private org.robolectric.android.controller.ActivityController<CollageActivity> controller;

    /**
     * Starts the materials server; another build's server on the port may lack this editor's
     * frame list, and then it waits for the port.
     */
    @Before
    public void setUp() throws Exception {
        // Up to 120 attempts one second apart: each asks the server to start, requests list.json,
        // and stops on HTTP 200. An IOException or any other code counts as not ready, and the
        // connection is closed on every attempt.
        for (int attempt = 0; attempt < 120; attempt++) {
            MaterialsServer.start(8765);
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:8765/template_frame/list.json").openConnection();
            try {
                if (c.getResponseCode() == 200) {
                    break;
                }
            } catch (java.io.IOException e) {
                // the other server just went
            } finally {
                c.disconnect();
            }
            Thread.sleep(1000);
        }
        context = RuntimeEnvironment.getApplication();
        MySplashActivityTest.freshFileProvider();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private CollageActivity start(int initFrame) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(FrameTestPhotos.write(context, "left", Color.RED, Color.RED).toString());
        uris.add(FrameTestPhotos.write(context, "right", Color.BLUE, Color.BLUE).toString());
        Intent intent = new Intent(context, CollageActivity.class).putStringArrayListExtra("uris", uris);
        // start(0) sends no init_frame; only positive values are put.
        if (initFrame > 0) {
            intent.putExtra("init_frame", initFrame);
        }
        controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        editor = controller.get();
        // imageCount reaches 2 once both photos have loaded.
        waitFor(() -> editor.templateView.imageCount == 2);
        layout();
        return editor;
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Checked before any waiting, so a condition that already holds returns at once.
        boolean done = cond.getAsBoolean();
        // Up to 6000 rounds, about a minute. Each round moves the looper clock 10 ms to run posted
        // and delayed work, and sleeps 10 ms of real time so background threads progress.
        for (int i = 0; i < 6000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            done = cond.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    private void layout() {
        // 400 ms of looper time lets pending posts and short animations finish before measuring.
        // 720x1280 px is 360dp x 640dp at xhdpi's factor of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Every click is followed by a layout, so the next read sees the new view state.
        layout();
    }

    /** The collage as drawn on screen; the colour at (fx, fy) of its width and height. */
    private int pixel(float fx, float fy) {
        layout();
        TemplateView view = editor.templateView;
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // Fractions run 0..1 over the last pixel index. For a 720 px wide view, fx 0.25 gives x
        // (int)(0.25*719) = 179.
        return out.getPixel((int) (fx * (out.getWidth() - 1)), (int) (fy * (out.getHeight() - 1)));
    }

    private static boolean near(int color, int expected) {
        // Within 39 per channel, loose enough for blur, scaling and JPEG.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private void tap(View view, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        float x = fx * view.getWidth(), y = fy * view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        layout();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order walk: the root is checked before its children, so get(0) is the first match
        // from the top.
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

    private View row(int id, int position) {
        RecyclerView list = editor.findViewById(id);
        // A holder only exists for a laid-out position, hence the scroll and layout before the
        // lookup.
        list.scrollToPosition(position);
        layout();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void back() {
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        layout();
    }

    @Test
    public void twoPhotosShowSideBySideWithTheLayoutListOpen() throws Exception {
        start(0);
        assertTrue(near(pixel(0.25f, 0.5f), Color.RED));
        assertTrue(near(pixel(0.75f, 0.5f), Color.BLUE));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.menuparent).getVisibility());
        // The list open at start holds four ImageViews.
        assertEquals(4, find(editor.findViewById(R.id.bg_item_list), android.widget.ImageView.class).size());
    }

    @Test
    public void anotherTemplateRelaysThePhotos() throws Exception {
        start(0);
        ((ViewGroup) editor.findViewById(R.id.bg_item_list)).getChildAt(1).performClick();
        // Template 1 stacks the photos: red on top, blue below.
        assertTrue(near(pixel(0.5f, 0.25f), Color.RED));
        assertTrue(near(pixel(0.5f, 0.75f), Color.BLUE));
    }

    @Test
    public void theShadowToggles() throws Exception {
        start(0);
        click(R.id.rl_shadow);
        assertTrue(editor.templateView.isShadow());
        assertTrue(editor.findViewById(R.id.rl_shadow).isSelected());
        click(R.id.rl_shadow);
        assertFalse(editor.templateView.isShadow());
    }

    @Test
    public void ratioSixteenToNineReshapesTheCollage() throws Exception {
        start(0);
        click(R.id.ratio_fl);
        row(R.id.scale_list, 2).performClick();
        layout();
        ViewGroup.LayoutParams lp = editor.templateView.getLayoutParams();
        // Entry 2 of the ratio list gives height/width = 9/16 = 0.5625, within 0.01.
        assertEquals(9f / 16f, lp.height / (float) lp.width, 0.01f);
        assertTrue(near(pixel(0.25f, 0.5f), Color.RED));
    }

    @Test
    public void adjustSetsBordersCornersAndRotation() throws Exception {
        start(0);
        click(R.id.adjust_fl);
        for (int id : new int[] {R.id.adjust_outer, R.id.adjust_inner, R.id.adjust_corner, R.id.adjust_rotation}) {
            // Each slider is wider than a quarter of the 720 px window.
            assertTrue(editor.findViewById(id).getWidth() > 720 / 4);
        }
        ((SeekBar) editor.findViewById(R.id.adjust_outer)).setProgress(20);
        assertEquals(20f, editor.templateView.getOuterWidth(), 0f);
        assertTrue(near(pixel(0.03f, 0.5f), Color.WHITE));
        ((SeekBar) editor.findViewById(R.id.adjust_inner)).setProgress(12);
        assertEquals(12f, editor.templateView.getInnerWidth(), 0f);
        ((SeekBar) editor.findViewById(R.id.adjust_corner)).setProgress(10);
        // The corner radius is only checked within half a pixel of the progress.
        assertEquals(10f, editor.templateView.getRadius(), 0.5f);
        ((SeekBar) editor.findViewById(R.id.adjust_rotation)).setProgress(16);
        assertEquals(0, editor.templateView.getRotaitonDegree());
        ((SeekBar) editor.findViewById(R.id.adjust_rotation)).setProgress(25);
        // The rotation slider isn't in plain degrees: progress 16 reads 0 and progress 25 reads
        // 10.
        assertEquals(10, editor.templateView.getRotaitonDegree());
        // the border and the tilt reach the shared picture: its top-left corner is white
        Bitmap saved = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(share().getStringExtra("uri"))));
        // share() saves and returns the intent, and the decoded file's corner at (8,8) is white
        // from the border and tilt.
        assertTrue(near(saved.getPixel(8, 8), Color.WHITE));
    }

    @Test
    public void aTappedPhotoGetsTheSwapHintAndThePhotoBar() throws Exception {
        start(0);
        tap(editor.templateView, 0.25f, 0.5f);
        // The first tap on a photo shows the swap hint and adds the photo bar.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txtmessage).getVisibility());
        ViewTemplatePhotoEditorBar bar = find(editor.findViewById(R.id.ly_photoeditor), ViewTemplatePhotoEditorBar.class).get(0);
        bar.findViewById(R.id.photo_flip_h).performClick();
        bar.findViewById(R.id.photo_rotate_right).performClick();
        assertEquals("m90", editor.templateView.describeCell(0));
        // Flip then rotate reads "m90" for cell 0, while cell 1, untouched, reads "0".
        assertEquals("0", editor.templateView.describeCell(1));
        // the photo bar's filters: mono turns the red photo grey, the blue one stays
        org.obvivex.sysresource.resource.widget.WBHorizontalListView filters = bar.findViewById(R.id.horizontalListView2);
        filters.getItemView(1).performClick();
        waitFor(() -> {
            int c = pixel(0.25f, 0.5f);
            // red > 40 keeps a black or unloaded pixel from passing as grey.
            return Color.red(c) == Color.green(c) && Color.red(c) > 40;
        });
        assertTrue(near(pixel(0.75f, 0.5f), Color.BLUE));
        bar.findViewById(R.id.photo_close).performClick();
        // Closing removes the photo bar from its container.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.ly_photoeditor)).getChildCount());
    }

    @Test
    public void aTapOnAnotherPhotoAfterTheHintSwapsThemAndTheHintGoes() throws Exception {
        start(0);
        tap(editor.templateView, 0.25f, 0.5f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txtmessage).getVisibility());
        tap(editor.templateView, 0.75f, 0.5f);
        assertTrue(near(pixel(0.25f, 0.5f), Color.BLUE));
        assertTrue(near(pixel(0.75f, 0.5f), Color.RED));
        // A tap on the other photo while the hint shows swaps the two cells and hides the hint.
        assertNotEquals(View.VISIBLE, editor.findViewById(R.id.txtmessage).getVisibility());
    }

    @Test
    public void aSecondTapOnFrameClosesItsPanelAndTheBarsSlideBack() throws Exception {
        start(0);
        // The layout panel open at start is confirmed with common_ok before another tool is
        // chosen, here and in the later panel tests.
        click(R.id.common_ok);
        click(R.id.ly_frame);
        click(R.id.ly_frame);
        // One second of looper time lets the slide animations finish before the translations are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, editor.findViewById(R.id.templateTopBar).getTranslationY(), 0f);
        assertEquals(0f, editor.findViewById(R.id.collage_image_container).getTranslationY(), 0f);
    }

    @Test
    public void anUnreadablePhotoToldAsNotExisting() throws Exception {
        // An empty file can't be decoded. The editor toasts "Image is not exist!" and leaves no
        // "process_dialog" fragment.
        File broken = new File(context.getCacheDir(), "broken.jpg");
        broken.createNewFile();
        ArrayList<String> uris = new ArrayList<>();
        uris.add(Uri.fromFile(broken).toString());
        editor = Robolectric.buildActivity(CollageActivity.class,
                new Intent(context, CollageActivity.class).putStringArrayListExtra("uris", uris)).setup().get();
        waitFor(() -> "Image is not exist!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("process_dialog"));
    }

    private boolean grey(int c) {
        // Channels within 7 of each other, and red above 20 so black doesn't count as grey.
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8 && Color.red(c) > 20;
    }

    @Test
    public void backgroundBlurAlbumWhiteBlackColourGradientTextureHueAndAServerGroup() throws Exception {
        start(0);
        click(R.id.common_ok);
        click(R.id.ly_bg);
        // Type positions: 0 blur, 1 album, 2 white, 3 black, 4 colour, 5 gradient, 6 texture, then
        // the server's groups.
        row(R.id.type_recyclerView, 2).performClick();
        assertTrue(near(pixel(0.5f, 0.5f), Color.WHITE));
        row(R.id.type_recyclerView, 3).performClick();
        assertTrue(near(pixel(0.5f, 0.5f), Color.BLACK));
        // blur: the first photo, blurred
        row(R.id.type_recyclerView, 0).performClick();
        // Blurring the first photo, which is all red, gives red.
        assertTrue(near(pixel(0.5f, 0.5f), Color.RED));
        // album: the picked photo, blurred
        row(R.id.type_recyclerView, 1).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri green = FrameTestPhotos.write(context, "green", Color.GREEN, Color.GREEN);
        // receiveResult delivers the green photo as the picker's answer, and the blurred
        // background turns green.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(green));
        assertTrue(near(pixel(0.5f, 0.5f), Color.GREEN));
        // a colour, a gradient, a texture and its hue
        row(R.id.type_recyclerView, 4).performClick();
        row(R.id.bg_recyclerView, 0).performClick();
        assertTrue(near(pixel(0.5f, 0.5f), 0xfff44336));
        row(R.id.type_recyclerView, 5).performClick();
        row(R.id.bg_recyclerView, 0).performClick();
        // A gradient makes the top and bottom rows differ.
        assertNotEquals(pixel(0.5f, 0.02f), pixel(0.5f, 0.98f));
        row(R.id.type_recyclerView, 6).performClick();
        row(R.id.bg_recyclerView, 0).performClick();
        assertTrue(editor.templateView.getSquareBackground() instanceof android.graphics.drawable.BitmapDrawable);
        int before = pixel(0.5f, 0.5f);
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(90);
        // The opacity slider changes the textured background's colour at the centre.
        assertNotEquals(before, pixel(0.5f, 0.5f));
        // the server's group downloads when first chosen
        RecyclerView types = editor.findViewById(R.id.type_recyclerView);
        // the fixed types, then the server's groups (b01 first)
        waitFor(() -> types.getAdapter().getItemCount() >= 8);
        row(R.id.type_recyclerView, 7).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.download_anim).getVisibility());
        waitFor(() -> editor.findViewById(R.id.download_anim).getVisibility() == View.GONE);
        // After the download, the group's list shows four items, and choosing one writes
        // bg/b01/1.png.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.bg_recyclerView)).getAdapter().getItemCount());
        row(R.id.bg_recyclerView, 0).performClick();
        assertTrue(new File(editor.getFilesDir(), "bg/b01/1.png").isFile());
        assertTrue(editor.templateView.getSquareBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void filterTintsAllPhotosTheSliderSetsItsStrengthAndResetRestores() throws Exception {
        start(0);
        click(R.id.common_ok);
        click(R.id.ly_filter);
        row(R.id.recycler_view_filters, 0).findViewById(R.id.filterImageView).performClick();
        waitFor(() -> grey(pixel(0.25f, 0.5f)) && grey(pixel(0.75f, 0.5f)));
        SeekBar strength = editor.findViewById(R.id.filter_seekbar);
        strength.setProgress(0);
        // setProgress calls no onStopTrackingTouch, so the test calls the listener itself. The
        // waits show that the strength takes effect then.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        waitFor(() -> near(pixel(0.25f, 0.5f), Color.RED) && near(pixel(0.75f, 0.5f), Color.BLUE));
        strength.setProgress(100);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        waitFor(() -> grey(pixel(0.25f, 0.5f)));
        // Reset brings both photos back to their own colours.
        click(R.id.filterResetImageView);
        waitFor(() -> near(pixel(0.25f, 0.5f), Color.RED) && near(pixel(0.75f, 0.5f), Color.BLUE));
    }

    private void chooseFrame(int position) {
        // Clicks the row's image view rather than the row itself.
        row(R.id.recyclerview, position).findViewById(R.id.image).performClick();
        layout();
    }

    @Test
    public void aLocalFrameDrawsAnOnlineOneDownloadsThenDrawsItemZeroRemovesIt() throws Exception {
        start(0);
        click(R.id.common_ok);
        click(R.id.ly_frame);
        // Counts the local frames so the online entries' positions can be found after them.
        int local = new com.miribex.libcollage.frame.res.FrameBorderManager(editor,
                com.miribex.libcollage.frame.res.FrameBorderManager.CollageType.BASIC).getCount();
        chooseFrame(3);
        // Position 3 draws a frame with this colour at the left edge; position 0 removes it.
        assertTrue(near(pixel(0.005f, 0.5f), 0xff00acc1));
        chooseFrame(0);
        assertTrue(near(pixel(0.005f, 0.5f), Color.WHITE));
        // the server's frames join the list the next time it opens
        waitFor(() -> new FrameBorderProvider(editor).getCount() == local + 2);
        click(R.id.btn_back);
        click(R.id.ly_frame);
        chooseFrame(local + 1);
        waitFor(() -> near(pixel(0.005f, 0.5f), 0xffffc107));
        assertEquals(View.GONE, editor.findViewById(R.id.download_anim).getVisibility());
        // Choosing an online frame downloads it, hides the download animation once done, and
        // stores its image under frame/online_gold_data.
        assertTrue(new File(editor.getFilesDir(), "frame/online_gold_data/l.png").isFile());
    }

    @Test
    public void initFrameThreeOpensWithFrameThreeOn() throws Exception {
        start(3);
        waitFor(() -> near(pixel(0.005f, 0.5f), 0xff00acc1));
        assertNotNull(editor.findViewById(R.id.recyclerview));
        // init_frame 3 opens the frame list with this border already drawn.
        assertEquals("border_n08", editor.templateView.getFrameBorder().getName());
    }

    @Test
    public void aTappedStickerIsAddedTenAtMostAGroupOpensItsDownloadAndMoreTheMaterials() throws Exception {
        // Three magenta 60x60 PNGs in st01 under the cache path make that group count as
        // downloaded.
        File downloaded = new File(storage.StorageUtils.getCachePath(context), "st01");
        downloaded.mkdirs();
        for (int i = 1; i <= 3; i++) {
            Bitmap sticker = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            sticker.eraseColor(Color.MAGENTA);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(downloaded, i + ".png"))) {
                sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        StickerManagerTest.fetchList(context);
        start(0);
        click(R.id.common_ok);
        click(R.id.ly_sticker);
        View bar = find(editor.findViewById(R.id.root_layout),
                com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView.class).get(0);
        View sticker = find(find(bar, GroupPage.class).get(0), android.widget.ImageView.class).get(0);
        for (int i = 0; i < 11; i++) {
            sticker.performClick();
        }
        // Eleven taps add only ten stickers; the eleventh shows the over-limit warning.
        assertEquals(10, editor.templateView.getStickerCount());
        assertEquals(editor.getString(R.string.warning_stickers_over), ShadowToast.getTextOfLatestToast());
        // a group not downloaded: its page opens the group's download screen
        ((androidx.viewpager.widget.ViewPager) bar.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        layout();
        find(bar, GroupPage.class).get(1).performClick();
        Intent download = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView",
                download.getComponent().getClassName());
        // Page 1 is a group not downloaded, so it starts the download screen for group_order 1
        // with download_into 1.
        assertEquals(1, download.getIntExtra("group_order", -1));
        assertEquals(1, download.getIntExtra("download_into", 0));
        bar.findViewById(R.id.more_layout).performClick();
        Intent more = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.miribex.stylephotocollage.widget.material.LibMaterialsActivity", more.getComponent().getClassName());
        // The more button starts the materials screen in mode 1.
        assertEquals(1, more.getIntExtra("mode", 0));
    }

    @Test
    public void textAddsTheTypedTextAndSnapATag() throws Exception {
        start(0);
        click(R.id.common_ok);
        click(R.id.ly_label);
        org.obvivex.instatextview.textview.InstaTextView text = editor.findViewById(R.id.instaTextView);
        // The text editor starts with typeface 14 of the shared list.
        assertEquals(org.obvivex.instatextview.textview.InstaTextView.getTfList().get(14), text.getEditText().getTypeface());
        text.getEditText().setText("Hello");
        text.findViewWithTag("text_done").performClick();
        assertEquals(1, editor.templateView.getStickerCount());
        // a ready-made label: the list, its first label, the editor with it
        click(R.id.ly_label);
        text.findViewWithTag("text_labels").performClick();
        layout();
        View labels = editor.findViewById(R.id.label_view_pager);
        assertEquals(View.VISIBLE, ((View) labels.getParent().getParent()).getVisibility());
        find(labels, android.widget.TextView.class).get(0).performClick();
        // The first ready-made label fills the editor with its text, and done adds it as a second
        // sticker.
        assertEquals("Happy New Year", text.getEditText().getText().toString());
        text.findViewWithTag("text_done").performClick();
        assertEquals(2, editor.templateView.getStickerCount());
        assertEquals(View.VISIBLE, editor.templateView.getSfcView_faces().getVisibility());
        click(R.id.ly_snap);
        ((android.widget.EditText) editor.findViewById(R.id.edit_tag_text)).setText("Holiday");
        editor.findViewById(R.id.snap_layout).findViewWithTag("tag_done").performClick();
        layout();
        List<android.widget.TextView> tags = editor.templateView.getDragSnapView().getTags();
        assertEquals(1, tags.size());
        // The snap panel's done adds one tag view holding the typed text.
        assertEquals("Holiday", tags.get(0).getText().toString());
    }

    private Intent share() throws Exception {
        click(R.id.top_share);
        // The array lets the lambda hand the found intent out. Saving runs off the main thread, so
        // the test waits for the start.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("collage", next[0].getStringExtra("share_from"));
        return next[0];
    }

    @Test
    public void shareSavesAJpegAndOpensShareActivityWithItAgainWithTheNewOne() throws Exception {
        start(0);
        click(R.id.common_ok);
        Uri first = Uri.parse(share().getStringExtra("uri"));
        Bitmap saved = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(first));
        // The longest side of the saved JPEG equals the "middle" quality size, and its left
        // quarter is red.
        assertEquals(SysConfig.getImageQuality("middle"), Math.max(saved.getWidth(), saved.getHeight()));
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/CollageMaker");
        assertEquals(1, folder.listFiles().length);
        // Pausing and resuming the activity lets a second share write another file with a new Uri,
        // so the folder then holds two.
        controller.pause().resume();
        Uri second = Uri.parse(share().getStringExtra("uri"));
        assertNotEquals(first, second);
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void backClosesAnOpenPanelElseAsksNoStaysYesLeaves() throws Exception {
        start(0);
        back();
        // With the layout list open, the first back only hides it.
        assertEquals(View.GONE, editor.findViewById(R.id.menuparent).getVisibility());
        click(R.id.ly_bg);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.ly_sub_function)).getChildCount());
        back();
        // Back removes the open sub-panel before anything else.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.ly_sub_function)).getChildCount());
        back();
        Dialog ask = ShadowDialog.getLatestDialog();
        // With nothing open, back asks first. No dismisses the dialog and keeps the editor, and a
        // later yes finishes it.
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.no_button).performClick();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(editor.isFinishing());
    }
}
