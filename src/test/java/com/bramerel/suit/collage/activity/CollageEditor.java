package com.bramerel.suit.collage.activity;

import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CollageNewActivity;
import com.miribex.stylephotocollage.activity.CollagePhotoSelector;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.suit.collage.collage.LibCollageView;
import com.bumptech.glide.Glide;

import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import materials.MaterialsServer;

/** The collage editor's tests' set-up: photos, the materials server, the picker, the editor. */
final class CollageEditor {

    static final int[] COLORS = {0xFFE04040, 0xFF40A0E0, 0xFF50C050, 0xFFF0C030, 0xFF9050C0,
            0xFF40C0C0, 0xFFE08040, 0xFF808080, 0xFFC04080, 0xFF4060C0};

    Application app;
    TestMediaProvider media;

    CollageEditor(int photos) throws Exception {
        // this JVM serves the files (another test process on the machine may hold the port a while)
        for (int i = 0; i < 600 && !MaterialsServer.isRunning(); i++) {
            MaterialsServer.start(8765);
            if (!MaterialsServer.isRunning()) {
                Thread.sleep(100);
            }
        }
        // FileProvider keeps the storage roots it first saw; each test has new folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File dir = new File(app.getFilesDir(), "DCIM");
        for (int i = 0; i < photos; i++) {
            media.addPhoto(dir, "Camera", "p" + i, COLORS[i], 100 - i);
        }
    }

    void close() {
        Glide.tearDown();
        media.shutdown();
    }

    /** The picker as the homes start it (no extras), its grid loaded. */
    CollagePhotoSelector picker() {
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
        waitUntil(() -> picker.findViewById(R.id.gridView) != null
                && ((ViewGroup) picker.findViewById(R.id.gridView)).getChildCount() > 1);
        return picker;
    }

    /** Picks the n newest photos in the picker, confirms, and opens the editor it starts. */
    CollageNewActivity open(int n) {
        CollagePhotoSelector picker = picker();
        for (int i = 0; i < n; i++) {
            TestMediaProvider.pick(picker, i);
        }
        picker.findViewById(R.id.btOK_1).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        return start(next);
    }

    /** Starts the editor on the intent and waits until its photos are in the collage. */
    static org.robolectric.android.controller.ActivityController<CollageNewActivity> controller;

    static CollageNewActivity start(Intent intent) {
        controller = Robolectric.buildActivity(CollageNewActivity.class, intent).setup();
        CollageNewActivity editor = controller.get();
        waitUntil(() -> editor.bitmaps != null && editor.collageView.imageCount > 0);
        layout(editor);
        return editor;
    }

    /** A photo file of one colour, as a file: Uri. */
    android.net.Uri photo(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name + ".jpg");
        TestMediaProvider.writeJpeg(file, color);
        return android.net.Uri.fromFile(file);
    }

    /** Runs the main looper until cond holds, for up to 30 s. */
    static void waitLong(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 3000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!cond.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Lays out and draws the collage view as it is on screen. */
    static Bitmap draw(LibCollageView view) {
        layout((Activity) view.getContext());
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }
}
