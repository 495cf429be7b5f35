package com.miribex.frame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Photos the tests write, and the frame editor started on them. */
public final class FrameTestPhotos {

    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};

    private FrameTestPhotos() {
    }

    /** A 800x400 PNG, its left half colour left and its right half colour right. */
    public static Uri write(Context context, String name, int left, int right) throws Exception {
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

    /** Uri strings of n one-colour photos, COLORS[i] for photo i. */
    static ArrayList<String> photos(Context context, int n) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            uris.add(write(context, "photo" + i, COLORS[i], COLORS[i]).toString());
        }
        return uris;
    }

    /** Starts the editor on the uris and waits until the photos are laid out. */
    static FrameCollageActivity startEditor(Context context, ArrayList<String> uris) throws Exception {
        return startEditor(new Intent(context, FrameCollageActivity.class).putStringArrayListExtra("uris", uris));
    }

    /** Starts the editor with the intent that opens it and waits until the photos are laid out. */
    static FrameCollageActivity startEditor(Intent intent) throws Exception {
        ActivityController<FrameCollageActivity> controller = Robolectric.buildActivity(FrameCollageActivity.class, intent).setup();
        FrameCollageActivity activity = controller.get();
        ViewGroup cells = activity.findViewById(com.miribex.stylephotocollage.R.id.ly_collage);
        for (int i = 0; i < 500 && cells.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(activity);
        return activity;
    }

    /** Lays the screen out at 1080x1920. */
    static void layout(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
