package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.R;
import org.obvivex.photoselector.TestMediaProvider;
import org.obvivex.photoselector.service.ImageMediaItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageAddPhotoSelectorTest {

    private Application app;
    private TestMediaProvider media;
    private File camera1, screen1, camera2;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        File dir = new File(app.getFilesDir(), "DCIM");
        camera1 = media.addPhoto(dir, "Camera", "c1", 0xFFE04040, 300);
        screen1 = media.addPhoto(dir, "Screenshots", "s1", 0xFF40A0E0, 200);
        camera2 = media.addPhoto(dir, "Camera", "c2", 0xFF50C050, 100);
    }

    private CollageAddPhotoSelector open(int addSize) {
        Intent intent = new Intent(app, CollageAddPhotoSelector.class).putExtra("add_size", addSize);
        CollageAddPhotoSelector a = Robolectric.buildActivity(CollageAddPhotoSelector.class, intent).setup().get();
        waitUntil(() -> grid(a) != null && grid(a).getChildCount() > 0);
        return a;
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.gridView);
    }

    private static List<String> gridPaths(Activity a) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid(a).getAdapter().getCount(); i++) {
            ImageMediaItem item = (ImageMediaItem) grid(a).getAdapter().getItem(i);
            paths.add(item.isCameraItem() ? "camera" : new File(item.getPath()).getName());
        }
        return paths;
    }

    private static void tap(Activity a, int pos) {
        GridView g = grid(a);
        g.performItemClick(g.getChildAt(pos), pos, pos);
        TestMediaProvider.waitUntil(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnAllPhotosNewestFirstWithACameraTile() throws Exception {
        CollageAddPhotoSelector a = open(2);
        assertEquals(List.of("camera", "c1.jpg", "s1.jpg", "c2.jpg"), gridPaths(a));
        assertEquals("All photos", text(a, R.id.tx_title));
        assertEquals("0/2", text(a, R.id.tx_middle));
        tap(a, 1);
        tap(a, 2);
        waitUntil(() -> ((android.widget.ImageView) grid(a).getChildAt(3).findViewById(R.id.ps_item_image)).getDrawable() != null);
        screenshot(a, "ps_multi");
    }

    private static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
