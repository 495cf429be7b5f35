/*
 * Follows the launch path from the package's launcher intent to the splash screen, which starts
 * the second home screen and finishes. The test then lays that home screen out at full size, draws
 * it into a bitmap and saves it as a PNG.
 */
package com.miribex.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.Home2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The program's start: the launcher, then the home screen, drawn to target/home2.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SplashActivityTest {

    @Test
    public void launcherOpensHome2AndFinishes() throws Exception {
        // Resolved through the package manager, so the manifest's launcher entry is what gets
        // tested.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miribex.stylephotocollage");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home2Activity.class.getName(), next.getComponent().getClassName());
        // Finishing means the splash screen is not left beneath the home screen.
        assertTrue(splash.isFinishing());

        Home2Activity home = Robolectric.buildActivity(Home2Activity.class, next).setup().get();
        // Runs the home screen's posted work before it is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        // 1080x1920 px is the configured 360x640 dp multiplied by xxhdpi's factor of three.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        // The output path can be set with the home2.png system property; parent folders are
        // created first.
        File png = new File(System.getProperty("home2.png", "target/home2.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_item6).getVisibility());
        // A non-empty file shows the PNG was actually written.
        assertTrue(png.length() > 0);
    }
}
