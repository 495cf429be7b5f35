package com.miribex.stylephotocollage.activity;

import static com.miribex.stylephotocollage.activity.FreeMainActivityTest.layout;
import static com.miribex.stylephotocollage.activity.FreeMainActivityTest.photo;
import static com.miribex.stylephotocollage.activity.MySplashActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.view.FreeView;
import com.miribex.stylephotocollage.widget.free.ViewFreeCommonBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import materials.MaterialsServer;

/** The older scrapbook editor's jobs, started with photos the test wrote, the materials server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeCollageActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MaterialsServer.start(8765);
        MySplashActivityTest.freshFileProvider();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static FreeCollageActivity start(Uri... uris) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCollageActivity.class)
                .putStringArrayListExtra("uris", list);
        FreeCollageActivity a = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().get();
        waitFor(() -> canvas(a).imageCount > 0 || ShadowToast.getLatestToast() != null);
        layout(a);
        return a;
    }

    static FreeView canvas(FreeCollageActivity a) {
        return a.findViewById(R.id.free_view);
    }

    static Bitmap render(FreeCollageActivity a) {
        FreeView v = canvas(a);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void screen(FreeCollageActivity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void threePhotosLieScatteredOnASquareWhiteCanvasWithTheCommonBarOpen() throws Exception {
        FreeCollageActivity a = start(photo(app, "r", Color.RED), photo(app, "g", Color.GREEN), photo(app, "b", Color.BLUE));
        FreeView v = canvas(a);
        assertEquals(3, v.imageCount);
        assertEquals(v.getWidth(), v.getHeight());
        Bitmap shown = render(a);
        screen(a, "free_collage_start");
        assertTrue(near(Color.WHITE, shown.getPixel(2, 2)));
        assertTrue(near(Color.RED, shown.getPixel((int) (v.getWidth() * 0.28f), (int) (v.getHeight() * 0.28f))));
        assertTrue(near(Color.GREEN, shown.getPixel((int) (v.getWidth() * 0.72f), (int) (v.getHeight() * 0.4f))));
        assertTrue(near(Color.BLUE, shown.getPixel((int) (v.getWidth() * 0.4f), (int) (v.getHeight() * 0.74f))));
        ViewGroup bars = a.findViewById(R.id.rl_free_container);
        assertTrue(bars.getChildAt(0) instanceof ViewFreeCommonBar);

        File broken = new File(app.getCacheDir(), "broken.jpg");
        broken.createNewFile();
        ShadowToast.reset();
        start(Uri.fromFile(broken));
        assertEquals("Image is not exist!", ShadowToast.getTextOfLatestToast());
    }
}
