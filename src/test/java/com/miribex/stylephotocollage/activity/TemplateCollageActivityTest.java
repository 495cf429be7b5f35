package com.miribex.stylephotocollage.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.view.collage.TemplateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplateCollageActivityTest {

    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.GRAY, Color.BLACK, 0xFFFF8800};

    private final Application app = RuntimeEnvironment.getApplication();

    /** A 800x400 PNG, its left half colour left and its right half colour right. */
    static Uri write(Application context, String name, int left, int right) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        p.setColor(left);
        c.drawRect(0, 0, 400, 400, p);
        p.setColor(right);
        c.drawRect(400, 0, 800, 400, p);
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static ArrayList<String> photos(Application context, int n) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            uris.add(write(context, "photo" + i, COLORS[i], COLORS[i]).toString());
        }
        return uris;
    }

    static TemplateCollageActivity start(Application context, ArrayList<String> uris) throws Exception {
        Intent intent = new Intent(context, TemplateCollageActivity.class).putStringArrayListExtra("uris", uris);
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && ((android.view.ViewGroup) activity.findViewById(R.id.ly_sub_function)).getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(activity);
        return activity;
    }

    static void layout(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static void shot(android.app.Activity activity, String name) throws Exception {
        layout(activity);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void smoke() throws Exception {
        TemplateCollageActivity activity = start(app, photos(app, 3));
        shot(activity, "tca_start");
        TemplateView view = activity.findViewById(R.id.templateView);
        assertEquals(3, view.imagecount);
    }
}
