package com.miribex.stylephotocollage.levelpart.appopen_ad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.activity.Home2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app-open ad's one-shot switch over the process lifecycle that the Application observes. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * A device has one Application per process; here each earlier test made its own, each with a
     * manager observing the one process lifecycle. Only this test's manager (the last) stays.
     */
    @SuppressWarnings("unchecked")
    private static void keepThisApplicationsManager() throws Exception {
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        List<LifecycleObserver> managers = new ArrayList<LifecycleObserver>();
        for (Map.Entry<LifecycleObserver, ?> e : (Iterable<Map.Entry<LifecycleObserver, ?>>) map.get(registry)) {
            if (e.getKey() instanceof AppOpenManager) {
                managers.add(e.getKey());
            }
        }
        for (int i = 0; i < managers.size() - 1; i++) {
            registry.removeObserver(managers.get(i));
        }
    }

    /** To the background: the process stops 700 ms after its last activity. */
    private static void background(ActivityController<?> activity) {
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void adShowEnabledFalseSkipsOnlyTheNextProcessStart() throws Exception {
        keepThisApplicationsManager();
        // lifecycle-process' provider, which starts the process lifecycle on a device
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.miribex.stylephotocollage.lifecycle-process");
        AppOpenManager.adShowEnabled = false;

        ActivityController<Home2Activity> home = Robolectric.buildActivity(Home2Activity.class).setup();
        try {
            assertTrue(AppOpenManager.adShowEnabled);
            assertNull(StylePhotoCollageApplication.appOpenAdController.getCurrentActivity());

            background(home);
            home.restart().resume();
            assertSame(home.get(), StylePhotoCollageApplication.appOpenAdController.getCurrentActivity());
        } finally {
            // the process stays stopped for the tests after this one
            background(home);
        }
    }
}
