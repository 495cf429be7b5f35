/*
 * Checks the home screens: each tile's click must start the right screen with the right extras, a
 * missing media permission must turn the click into a permission request whose answer decides
 * whether the screen opens, Share must wrap a send intent in a chooser, and back must be pressed
 * twice to finish. Started intents are read back from the activity's shadow, which queues them, so
 * each read takes the oldest one not yet read.
 */
package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.miribex.frame.activity.FrameSelectActivity;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.square.SquarePhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home screens' entries, their permissions, Share and the double back. */
@RunWith(RobolectricTestRunner.class)
public class Home2ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the intent the click started, or null if it started none; when a permission is
     * missing, Robolectric records the request itself as a started intent.
     */
    private static Intent tap(Activity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void withStoragePermissionEachEntryOpensItsScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();

        Intent single = tap(home, R.id.main_item6);
        assertEquals(SquarePhotoSelectorActivity.class.getName(), single.getComponent().getClassName());
        // The default 0 matches neither expected value, so a missing select_type extra fails the
        // check; both tiles open the same selector and differ only by this value.
        assertEquals(1, single.getIntExtra("select_type", 0));
        Intent splash = tap(home, R.id.main_item4);
        assertEquals(SquarePhotoSelectorActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(2, splash.getIntExtra("select_type", 0));
        assertEquals(FrameSelectActivity.class.getName(), tap(home, R.id.main_item3).getComponent().getClassName());
        assertEquals(CollagePhotoSelector.class.getName(), tap(home, R.id.main_item1).getComponent().getClassName());
        assertEquals(FreeMultiPhotoSelectorActivity.class.getName(), tap(home, R.id.main_item2).getComponent().getClassName());
    }

    @Test
    public void withoutPermissionAGrantOpensTheEntryAndADenialNothing() {
        // No permissions are granted here, so the tap cannot open its screen directly.
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(home, R.id.main_item2).getAction());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // API 35: the storage pair is asked as READ_MEDIA_IMAGES alone
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(asked.requestedPermissions));
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The request intent was already taken by tap, so null means the denial started nothing
        // further.
        assertNull(shadow.getNextStartedActivity());

        // Starting from a new activity keeps the denied request out of the granted case.
        home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        shadow = shadowOf(home);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(home, R.id.main_item2).getAction());
        asked = shadow.getLastRequestedPermission();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the tile's screen opens without a second tap.
        assertEquals(FreeMultiPhotoSelectorActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkAndTwoBacksExit() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();

        Intent chooser = tap(home, R.id.main_item5);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the app's store listing address for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.miribex.stylephotocollage"));

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only warns with a toast; the activity stays open.
        assertEquals("Tap back again to exit app", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void home3OpensAnEntryAndExitsOnTheDoubleBack() {
        // Only the media permission is granted, which is enough for the frames tile here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Home3Activity home = Robolectric.buildActivity(Home3Activity.class).setup().get();

        assertEquals(FrameSelectActivity.class.getName(), tap(home, R.id.main_item3).getComponent().getClassName());
        // Home3 repeats Home2's double-back exit; the toast text is not checked here.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
