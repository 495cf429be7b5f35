/*
 * Builds a FramesViewProcess at width 960 from the basic FrameBorderManager's resource 6 and
 * samples its bitmap. Each corner pixel carries its own piece's colour, a point near the top edge
 * midway shows the edge piece, and the centre is fully transparent. Resource 0 gives no bitmap.
 */
package com.miribex.stylephotocollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.miribex.frame.manager.FrameBorderManager;
import com.miribex.frame.resource.FrameBorderRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FramesViewProcessTest {

    @Test
    public void aNinePieceBorderHasItsCornersInPlaceAndItsEdgesBetween() {
        Application app = RuntimeEnvironment.getApplication();
        FrameBorderManager basic = new FrameBorderManager(app, FrameBorderManager.CollageType.BASIC);
        FramesViewProcess view = new FramesViewProcess(app, null);
        // Width is set before changeRes because the bitmap is drawn at that size; corners are read
        // at 0 and 959, so it is 960x960.
        view.width = 960;
        view.changeRes((FrameBorderRes) basic.getRes(6)); // border01

        Bitmap border = view.getBitmap();
        assertEquals(0xFF424242, border.getPixel(0, 0));
        assertEquals(0xFF1A237E, border.getPixel(959, 0));
        assertEquals(0xFF004D40, border.getPixel(0, 959));
        assertEquals(0xFF3E2723, border.getPixel(959, 959));
        // The point at x 480, two pixels down, lies between the two top corners, where the
        // stretched top edge piece is drawn.
        assertEquals(0xFFE57373, border.getPixel(480, 2));
        // 0 is a fully transparent pixel: the border leaves the middle empty.
        assertEquals(0, border.getPixel(480, 480));

        view.changeRes((FrameBorderRes) basic.getRes(0)); // ori: no pieces, no border
        assertNull(view.getBitmap());
    }
}
