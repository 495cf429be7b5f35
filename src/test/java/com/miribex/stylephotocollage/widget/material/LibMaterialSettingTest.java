/*
 * Checks LibMaterialSetting over a fetched list in which only st01 and st03 have cached files,
 * opened with index 2. The screen lists just those two groups. A drag that starts on a row's name
 * leaves the order as it was, while one that starts at the right-hand handle swaps the rows. The
 * new order reaches StickerManager only when the screen is destroyed. layout() and touch() feed
 * the ListView measured frames and raw touch events, so the drag runs through the list's own touch
 * handling rather than through direct calls.
 */
package com.miribex.stylephotocollage.widget.material;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order screen over the fetched list with two groups' files cached. */
@RunWith(RobolectricTestRunner.class)
public class LibMaterialSettingTest {

    /**
     * The Robolectric application, used for caching files and for reading the StickerManager
     * instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the row by visible child index, which equals the list position while the short list is
     * unscrolled.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.setting_item_name)).getText().toString();
    }

    /**
     * Each pass idles the main looper, then measures and lays the window out at 720x1280 px. Two
     * passes let changes posted by the first pass show up in the rows before they are read.
     */
    private static void layout(LibMaterialSetting activity) {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
    }

    /**
     * Down time and event time are the same, and metaState is 0. The event goes through the
     * ListView's dispatchTouchEvent, so its own drag handling sees it.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void dragByTheHandleSwapsTheGroupsAndLeavingSavesTheOrder() throws Exception {
        StickerManagerTest.cache(context, "st01", 3);
        StickerManagerTest.cache(context, "st03", 3);
        StickerManagerTest.fetchList(context);
        ActivityController<LibMaterialSetting> controller = Robolectric.buildActivity(LibMaterialSetting.class,
                new Intent(context, LibMaterialSetting.class).putExtra("index", 2)).setup();
        LibMaterialSetting activity = controller.get();
        layout(activity);
        ListView list = activity.findViewById(R.id.rv_img);
        // Two rows: st01 and st03, the groups cached above; st02 has no files and is left out.
        assertEquals(2, list.getCount());
        assertEquals("Stars", name(list, 0));
        assertEquals("Crowns", name(list, 1));
        // a drag from the name does nothing; from the handle it swaps the rows
        View first = list.getChildAt(0), second = list.getChildAt(1);
        touch(list, MotionEvent.ACTION_DOWN, 20, first.getTop() + 10);
        touch(list, MotionEvent.ACTION_MOVE, 20, second.getTop() + 10);
        touch(list, MotionEvent.ACTION_UP, 20, second.getTop() + 10);
        layout(activity);
        assertEquals("Stars", name(list, 0));
        // 10 px inside the list's right edge, where the handle answers, in contrast to x 20 on the
        // name.
        float handleX = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, handleX, first.getTop() + 10);
        touch(list, MotionEvent.ACTION_MOVE, handleX, second.getTop() + 10);
        touch(list, MotionEvent.ACTION_UP, handleX, second.getTop() + 10);
        layout(activity);
        assertEquals("Crowns", name(list, 0));
        // While the screen is open, the stored order still lists st01 before st03.
        assertEquals(";st01;st03;", StickerManager.getInstance(context).getGroupOrder());
        controller.pause().stop().destroy();
        // After destroy, the saved order matches the rows on screen, Crowns (st03) first.
        assertEquals(";st03;st01;", StickerManager.getInstance(context).getGroupOrder());
    }
}
