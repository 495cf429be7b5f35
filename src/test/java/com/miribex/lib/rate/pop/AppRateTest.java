/*
 * Checks the rate prompt: each launch() builds a new AppRate on the same activity with thresholds
 * of two days and three launches, and counts as one app launch. The prompt shows only once both
 * thresholds are met. The package is instrumented so that AppRate reads Robolectric's clock, which
 * idleFor moves forward by whole days. Contact-us is passed to the listener and restarts the
 * count. OK opens the store page, and after that no further launches prompt.
 */
package com.miribex.lib.rate.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// instrumented, AppRate reads the time of Robolectric's clock
@Config(instrumentedPackages = "com.miribex.lib.rate")
public class AppRateTest {

    /**
     * JUnit builds a fresh instance for each test, so every test gets its own activity, and the
     * launch state stored for it starts from nothing.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<Integer>();

    /** A launch as the home screen makes it: 2 days and 3 launches at least, with contact-us. */
    private AppRate launch() {
        AppRate rate = new AppRate(activity);
        rate.setTitle("Rate");
        rate.setMessage("Please rate");
        rate.setBtOkText("OK");
        rate.setBtCandelText("No");
        rate.setBtContactUs("Contact");
        rate.setMinDaysUntilPrompt(2).setMinLaunchesUntilPrompt(3).init();
        // The listener records the DialogInterface button constant of each click, so clicks holds
        // them in click order.
        rate.setOnClickListener((dialog, which) -> clicks.add(which));
        return rate;
    }

    private static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnceTheLaunchesAndDaysAreReachedAndOkOpensTheStorePage() {
        // Three launches at time zero reach the launch threshold but not the two days, so nothing
        // is shown yet.
        launch();
        launch();
        launch();
        assertEquals(0, shown());
        // With the clock two days later, the fourth launch meets both thresholds and shows the
        // first dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        launch();
        assertEquals(1, shown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please rate", shadowOf(dialog).getMessage().toString());

        // contact us goes to the listener and starts the count again
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of(DialogInterface.BUTTON_NEUTRAL), clicks);
        // A single launch after contact-us doesn't prompt, even though more than two days have
        // passed, because the launch count was restarted.
        launch();
        assertEquals(1, shown());

        // showDefaultDialog shows the prompt whatever the counts are, which makes this the second
        // shown dialog.
        launch().showDefaultDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Index 1 is the second recorded click; index 0 was the neutral one.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(1));

        // rated: never again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(10));
        // Five launches ten days later would meet both thresholds, but the shown count stays at
        // two and no further activity is started.
        for (int i = 0; i < 5; i++) {
            launch();
        }
        assertEquals(2, shown());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
