/*
 * Tests of the AI effect list, whose effects come from a materials server this JVM runs on port
 * 8765. serve() starts that server once and retries while the port is busy; setUp calls it and
 * registers the media provider that the AI photo picker opened later queries. open() waits until
 * the grid's adapter has items, names() reads the effect names in adapter order, and tap() clicks
 * an effect by name. The tests cover which effects each tab shows, the picker's tips on the first
 * open from the list only, and the locked effect whose rewarded ad never arrives.
 */
package com.miribex.stylephotocollage.aibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import materials.MaterialsServer;

/** The AI effect list over the materials server's ai/list.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AIBoxEffectListActivityTest {

    private TestMediaProvider media;

    /** This JVM serves the files (another test process on the machine may hold the port a while). */
    static void serve() throws Exception {
        // Stops as soon as a server runs; at most 600 tries with 100 ms pauses bounds the wait at
        // about a minute, and the loop then ends without an error.
        for (int i = 0; i < 600 && !MaterialsServer.isRunning(); i++) {
            try {
                // A BindException here means the port is still held, so the loop waits and tries
                // again.
                MaterialsServer.start(8765);
            } catch (java.net.BindException e) {
                // taken between the check and the bind
            }
            if (!MaterialsServer.isRunning()) {
                // Sleeps only after a failed try, so a successful start returns at once.
                Thread.sleep(100);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        serve();
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        media.shutdown();
    }

    static AIBoxEffectListActivity open(Intent intent) {
        AIBoxEffectListActivity a = Robolectric.buildActivity(AIBoxEffectListActivity.class, intent).setup().get();
        // The list loads after setup() returns, so the test polls until the adapter has at least
        // one effect.
        waitUntil(() -> grid(a).getAdapter().getCount() > 0);
        return a;
    }

    /**
     * Looked up afresh each time, so the helpers take any activity, not a stored field.
     */
    private static GridView grid(Activity a) {
        return a.findViewById(R.id.ai_effect_grid);
    }

    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(a).getAdapter().getCount(); i++) {
            names.add(((AIEffectBeanMaterial) grid(a).getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(Activity a, String name) {
        // The child at index i is the one for adapter position i only while every item is laid
        // out, as with the three effects here.
        int i = names(a).indexOf(name);
        grid(a).performItemClick(grid(a).getChildAt(i), i, i);
    }

    private static Intent list() {
        return new Intent(RuntimeEnvironment.getApplication(), AIBoxEffectListActivity.class);
    }

    @Test
    public void noExtraShowsTheFirstGroupAndEffectTabOneShowsAll() {
        AIBoxEffectListActivity a = open(list());
        // Without an effect_tab extra, only the Popular group is listed, so Sketch is missing.
        assertEquals(List.of("Enhance", "Cartoon"), names(a));
        assertEquals("Popular", ((TextView) a.findViewById(R.id.btn_group)).getText().toString());
        assertTrue(a.findViewById(R.id.btn_group).isSelected());

        // With effect_tab 1, all three effects are listed and the All button is the selected one.
        AIBoxEffectListActivity all = open(list().putExtra("effect_tab", 1));
        assertEquals(List.of("Enhance", "Cartoon", "Sketch"), names(all));
        assertTrue(all.findViewById(R.id.btn_all).isSelected());
    }

    @Test
    public void aFaceEffectOpensThePickerWithItsTipsTheFirstTimeOnly() {
        AIBoxEffectListActivity a = open(list());
        tap(a, "Cartoon");
        Intent first = shadowOf(a).getNextStartedActivity();
        assertEquals(AIPhotoSelector.class.getName(), first.getComponent().getClassName());
        // The tapped material travels to the picker whole, as a Serializable extra.
        assertEquals("Cartoon", ((AIEffectBeanMaterial) first.getSerializableExtra("ai_material")).getName());
        // The first tap from the list marks the gallery as opened for the first time and not as a
        // reselect.
        assertTrue(first.getBooleanExtra("AIBoxFirstOpenGallery", false));
        assertFalse(first.getBooleanExtra("reselect", true));

        // Each new picker built from the first intent shows the tips again, because the extra, not
        // a stored state, asks for them.
        AIPhotoSelector picker = Robolectric.buildActivity(AIPhotoSelector.class, first).setup().get();
        assertTrue(picker.findViewById(R.id.tv_skip1).isShown());
        picker.findViewById(R.id.tv_skip1).performClick();
        assertFalse(picker.findViewById(R.id.iv_closeTips).isShown());

        picker = Robolectric.buildActivity(AIPhotoSelector.class, first).setup().get();
        picker.findViewById(R.id.iv_closeTips).performClick();
        assertFalse(picker.findViewById(R.id.tv_skip1).isShown());

        picker = Robolectric.buildActivity(AIPhotoSelector.class, first).setup().get();
        // The first Back only hides the tips and leaves the picker open; the second Back finishes
        // it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(picker.findViewById(R.id.tv_skip1).isShown());
        assertFalse(picker.isFinishing());
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(picker.isFinishing());

        // A second tap on the same effect no longer sets the first-open flag, and the picker then
        // has no tips views at all.
        tap(a, "Cartoon");
        Intent again = shadowOf(a).getNextStartedActivity();
        assertFalse(again.getBooleanExtra("AIBoxFirstOpenGallery", true));
        picker = Robolectric.buildActivity(AIPhotoSelector.class, again).setup().get();
        assertNull(picker.findViewById(R.id.tv_skip1));
    }

    @Test
    public void aLockedEffectAsksForARewardedAdThatNeverFillsAndStaysLocked() {
        AIBoxEffectListActivity a = open(list().putExtra("effect_tab", 1));
        // Sketch is listed only under the All tab; tapping it asks for a rewarded ad, which never
        // fills here.
        tap(a, "Sketch");
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.ai_no_ad_ready), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // After the failed ad, Sketch keeps its lock icon, while Enhance at position 0 shows none.
        View lock = grid(a).getChildAt(names(a).indexOf("Sketch")).findViewById(R.id.ai_effect_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, grid(a).getChildAt(0).findViewById(R.id.ai_effect_lock).getVisibility());
    }
}
