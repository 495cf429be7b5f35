/*
 * Drives OnlineDownloadView, the screen started with a group_order extra that picks a group by its
 * index in the fetched list, against the local materials server. stopServer and serve switch that
 * server off and on, then wait on port 8765 until the change holds. The first test fails a free
 * group's download, retries it, and takes USE back into the square editor's sticker bar. The
 * second checks a paid group's inert button and that out-of-range orders finish the screen.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miribex.frame.activity.FrameTestPhotos;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.square.SquareActivity;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManagerTest;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPage;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import materials.MaterialsServer;
import storage.StorageUtils;

/** A sticker group's download screen, over the list and zips of the materials server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class OnlineDownloadViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Launches the screen with the group index and download_into set to 1, run through setup
     * before it is returned.
     */
    private OnlineDownloadView open(int groupOrder) {
        Intent intent = new Intent(context, OnlineDownloadView.class)
                .putExtra("group_order", groupOrder).putExtra("download_into", 1);
        return Robolectric.buildActivity(OnlineDownloadView.class, intent).setup().get();
    }

    /**
     * The action button's label, read by the tests to follow the download state.
     */
    private static String action(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txt_action)).getText().toString();
    }

    /** Stops the server and waits until nothing answers on its port. */
    public static void stopServer() throws Exception {
        MaterialsServer.stop();
        // Up to 600 tries 100 ms apart, about a minute; while a connection succeeds, something
        // still listens.
        for (int i = 0; i < 600; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                Thread.sleep(100);
            } catch (IOException free) {
                return;
            }
        }
        throw new AssertionError("port 8765 still answers");
    }

    /** Serves the files from this JVM, waiting while another JVM's server (a parallel build) holds the port. */
    public static void serve() throws Exception {
        for (int i = 0; i < 180; i++) {
            // start is tried again each second; isRunning stays false while another JVM holds the
            // port.
            MaterialsServer.start(8765);
            if (MaterialsServer.isRunning()) {
                return;
            }
            Thread.sleep(1000);
        }
        throw new AssertionError("port 8765 held by another server");
    }

    /** Lets the bar's animation end and draws the screen, as the device would. */
    private static void animateAndDraw(Activity screen) {
        // Three seconds of main-looper time let the bar's animation finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = screen.getWindow().getDecorView();
        // 720x1440 pixels is the configured 360x720 dp screen at xhdpi's 2x scale.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
        // Drawing onto an offscreen bitmap runs the view's draw pass as a device frame would.
        root.draw(new Canvas(Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aFreeGroupFailsWithTheServerStoppedThenDownloadsAndTheBarOpensOnIt() throws Exception {
        StickerManagerTest.fetchList(context);
        // the square editor with its sticker bar open, as it starts this screen
        Uri photo = FrameTestPhotos.write(context, "square", Color.RED, Color.BLUE);
        SquareActivity editor = Robolectric.buildActivity(SquareActivity.class,
                new Intent(context, SquareActivity.class).putExtra("SelectPicturePath", photo)).setup().get();
        // Tag 20 on the bottom bar opens the sticker bar, whose pager starts on page 0.
        editor.findViewById(R.id.libsquare_bottom_bar).findViewWithTag("20").performClick();
        ViewPager pager = editor.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());

        // Index 1 is st02, the group named Dots.
        OnlineDownloadView screen = open(1);
        assertEquals("Dots", ((TextView) screen.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("Free Download", action(screen));
        View button = screen.findViewById(R.id.frame_action_btn);

        // With nothing on the port the download fails; the button keeps its listener for a retry,
        // and the group's state stays 0.
        stopServer();
        button.performClick();
        waitUntil(() -> "DownLoad Failed".equals(action(screen)));
        assertTrue(button.hasOnClickListeners());
        assertEquals(0, StickerManager.getInstance(context).getGroups().get(1).getState());

        // Once this JVM serves again, the retry ends with state 2 and three files under
        // <cache>/st02.
        serve();
        button.performClick();
        waitUntil(() -> StickerManager.getInstance(context).getGroups().get(1).getState() == 2);
        File group = new File(StorageUtils.getCachePath(context), "st02");
        assertEquals(3, group.listFiles().length);
        // The label reads USE only after the animation time and a draw.
        animateAndDraw(screen);
        assertEquals("USE", action(screen));

        // USE finishes the screen with RESULT_OK.
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // back in the editor, the bar shows the group's stickers: first, the newest download
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        GroupPage page = ((GroupPagerAdapter) pager.getAdapter()).getPages().get(0);
        // two rows of stickers, not the icon of a group to download
        assertEquals(2, page.getChildCount());
        // The first child is a row layout, not a group's icon.
        assertTrue(page.getChildAt(0) instanceof android.widget.LinearLayout);
    }

    @Test
    public void aPaidGroupsButtonDoesNothingAndABadGroupOrderFinishes() throws Exception {
        StickerManagerTest.fetchList(context);
        // Index 2 is the paid group st03.
        OnlineDownloadView paid = open(2);
        View button = paid.findViewById(R.id.frame_action_btn);
        // The paid group's button has no listener, so a tap leaves the label empty, the state 0
        // and the screen open.
        assertFalse(button.hasOnClickListeners());
        button.performClick();
        assertEquals("", action(paid));
        assertEquals(0, StickerManager.getInstance(context).getGroups().get(2).getState());
        assertFalse(paid.isFinishing());

        // With three groups, 3 and -1 fall outside 0 to 2, and the screen finishes itself.
        assertTrue(open(3).isFinishing());
        assertTrue(open(-1).isFinishing());
    }
}
