/*
 * Checks the photo picker's limits and the editor it opens. Pressing OK with nothing picked
 * toasts, and picking ten toasts at the tenth; env.open(3) then yields an editor with three uris
 * and three bitmaps in template t3_1, laid out square, whose three columns are sampled at their
 * middles.
 */
package com.bramerel.suit.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;

import android.graphics.Bitmap;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CollageNewActivity;
import com.miribex.stylephotocollage.activity.CollagePhotoSelector;
import android.net.Uri;

import com.bramerel.suit.collage.collage.LibCollageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.photoselector.TestMediaProvider;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollagePhotoSelectorTest {

    private CollageEditor env;

    @Before
    public void setUp() throws Exception {
        env = new CollageEditor(10);
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void threePhotosOpenTheEditorInTheFirstThreePhotoTemplateSquare() {
        CollagePhotoSelector picker = env.picker();
        picker.findViewById(R.id.btOK_1).performClick();
        assertEquals("You should pick at least 1 picture", ShadowToast.getTextOfLatestToast());
        // Ten picks go one past the limit of 9, so the latest toast is the at-most message.
        for (int i = 0; i < 10; i++) {
            TestMediaProvider.pick(picker, i);
        }
        assertEquals("You can choose at most 9 photos", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts keeps a later check from reading these.
        ShadowToast.reset();

        CollageNewActivity editor = env.open(3);
        ArrayList<Uri> uris = editor.getIntent().getParcelableArrayListExtra("uris");
        assertEquals(3, uris.size());
        LibCollageView view = editor.collageView;
        assertEquals(3, editor.bitmaps.size());
        assertEquals("t3_1", editor.templateRes.h());
        // t3_1 gives a square view: its width and height in the layout params are equal.
        assertEquals(view.getLayoutParams().width, view.getLayoutParams().height);
        Bitmap shown = CollageEditor.draw(view);
        // t3_1: three columns, the newest photo first
        int w = shown.getWidth(), h = shown.getHeight();
        // w/6, w/2 and 5w/6 are the centres of three equal columns; on a 1080-pixel width they are
        // 180, 540 and 900.
        assertTrue(near(CollageEditor.COLORS[0], shown.getPixel(w / 6, h / 2)));
        assertTrue(near(CollageEditor.COLORS[1], shown.getPixel(w / 2, h / 2)));
        assertTrue(near(CollageEditor.COLORS[2], shown.getPixel(w * 5 / 6, h / 2)));
    }
}
