/*
 * Covers the collage editor's sticker bar and the sticker store. The test fills the bar to its
 * limit with the first sticker, opens the store from the bar, downloads two groups through the
 * download screen and checks that each lands in the editor's pager after the three bundled pages,
 * the newest first. It then reorders the groups in the store's settings with a drag and checks
 * that the pager follows. Robolectric starts no activity itself, so download and the test build
 * each started screen from its recorded intent and hand its result back by hand.
 */
package com.bramerel.suit.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.suit.collage.view.DragListView;
import com.bramerel.suit.collage.widget.material.LibMaterialSetting;
import com.bramerel.suit.collage.widget.material.LibMaterialsActivity;
import com.bramerel.suit.collage.widget.sticker_online.online.CollageOnlineStickerDownloadView;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CollageNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stickerpages.StickerPagerAdapter;

/** The sticker bar, the sticker store with its downloads, and the store's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageStickersTest {

    private CollageEditor env;

    @Before
    public void setUp() throws Exception {
        env = new CollageEditor(2);
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Lays out first so that views added after idling are in the tree, then searches the whole
     * window by tag.
     */
    private static View tagged(Activity a, String tag) {
        CollageEditor.layout(a);
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Taps a group in the store, downloads it in the download screen and applies it. */
    private static void download(LibMaterialsActivity store, int group) {
        // The store builds its group views later, so the helper waits for the tag before clicking
        // it.
        waitUntil(() -> tagged(store, "store_group_" + group) != null);
        tagged(store, "store_group_" + group).performClick();
        ShadowActivity.IntentForResult open = shadowOf(store).getNextStartedActivityForResult();
        // The store starts the download screen for result with request code 272, and the helper
        // builds that screen from the recorded intent.
        assertEquals(272, open.requestCode);
        CollageOnlineStickerDownloadView screen =
                Robolectric.buildActivity(CollageOnlineStickerDownloadView.class, open.intent).setup().get();
        TextView tip = screen.findViewById(R.id.download_tip);
        assertEquals("Free", tip.getText().toString());
        // The first click fetches the group and turns the tip from "Free" to "Apply"; the second
        // applies it and finishes the screen, whose result intent is then given back to the store.
        screen.findViewById(R.id.download).performClick();
        waitUntil(() -> "Apply".equals(tip.getText().toString()));
        screen.findViewById(R.id.download).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(store).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /**
     * Returns the content description of the pager's page i, which carries the group's name.
     */
    private static String page(CollageNewActivity editor, int i) {
        ViewPager pager = editor.findViewById(R.id.viewpager_1);
        return ((StickerPagerAdapter) pager.getAdapter()).getPageViews().get(i).getContentDescription().toString();
    }

    @Test
    public void stickersUpToTenMoreOpensTheStoreADownloadJoinsTheBarAndADragReordersIt() {
        CollageNewActivity editor = env.open(2);
        editor.findViewById(R.id.ly_sticker).performClick();
        waitUntil(() -> tagged(editor, "sticker_0") != null);
        // Eleven taps on the first sticker add ten, and the eleventh shows the limit toast.
        for (int i = 0; i < 11; i++) {
            tagged(editor, "sticker_0").performClick();
        }
        assertEquals(10, editor.collageView.getStickerCount());
        assertEquals(editor.getString(R.string.max_sticker_add_toast), ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.more_stickers).performClick();
        Intent more = shadowOf(editor).getNextStartedActivity();
        assertEquals(LibMaterialsActivity.class.getName(), more.getComponent().getClassName());
        ActivityController<LibMaterialsActivity> storeController = Robolectric.buildActivity(LibMaterialsActivity.class, more).setup();
        LibMaterialsActivity store = storeController.get();
        // After the download the store finishes with "uniqid" s01, and the group's files are under
        // sticker/s01 in the app's files directory.
        download(store, 0);
        assertTrue(store.isFinishing());
        assertEquals("s01", shadowOf(store).getResultIntent().getStringExtra("uniqid"));
        assertTrue(new File(editor.getFilesDir(), "sticker/s01/3.png").isFile());
        // the bar shows the new group, after the three bundled ones
        waitUntil(() -> ((ViewPager) editor.findViewById(R.id.viewpager_1)).getAdapter().getCount() == 4);
        CollageEditor.layout(editor);
        assertEquals("Hearts", page(editor, 3));
        // The pager also moves to the new page.
        assertEquals(3, ((ViewPager) editor.findViewById(R.id.viewpager_1)).getCurrentItem());

        // A second store built from the same intent downloads group 1, which goes in front of
        // Hearts at index 3.
        LibMaterialsActivity store2 = Robolectric.buildActivity(LibMaterialsActivity.class, more).setup().get();
        download(store2, 1);
        waitUntil(() -> ((ViewPager) editor.findViewById(R.id.viewpager_1)).getAdapter().getCount() == 5);
        assertEquals("Leaves", page(editor, 3));
        assertEquals("Hearts", page(editor, 4));

        LibMaterialsActivity store3 = Robolectric.buildActivity(LibMaterialsActivity.class, more).setup().get();
        store3.findViewById(R.id.material_setting).performClick();
        Intent settingsIntent = shadowOf(store3).getNextStartedActivity();
        ActivityController<LibMaterialSetting> settings = Robolectric.buildActivity(LibMaterialSetting.class, settingsIntent).setup();
        CollageEditor.layout(settings.get());
        DragListView list = settings.get().findViewById(R.id.content_list);
        assertEquals(2, list.getChildCount());
        // The drag starts near the list's right edge at the first row's vertical centre and ends
        // one row height lower, moving the first group down.
        float x = list.getWidth() - 20, y0 = list.getChildAt(0).getHeight() / 2f, y1 = y0 + list.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
        CollageEditor.layout(settings.get());
        assertEquals("Hearts", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
        // Destroying the settings screen comes before the wait for the editor's pager to show
        // Hearts back at index 3 and Leaves after it.
        settings.pause().stop().destroy();
        waitUntil(() -> "Hearts".equals(page(editor, 3)));
        assertEquals("Leaves", page(editor, 4));
    }
}
