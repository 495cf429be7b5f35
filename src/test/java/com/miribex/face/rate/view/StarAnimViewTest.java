/*
 * Builds the star rating view on a bare activity and taps stars through real touch events,
 * recording each rating the listener is sent. It checks that tapping the highest lit star again
 * lowers the rating by one.
 */
package com.miribex.face.rate.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.face.rate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarAnimViewTest {

    /**
     * Sends a down and, 50 ms later, an up at (5, 5) in the star's own coordinates, so the view
     * sees a complete tap.
     */
    private static void tap(View star) {
        long now = SystemClock.uptimeMillis();
        star.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        star.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void tappingStarsSetsTheRatingAndTheHighestLitStarLowersIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarAnimView view = new StarAnimView(activity);
        List<Integer> ratings = new ArrayList<>();
        // Records each rating in the order the listener receives it.
        view.setOnStarSelectedListener(ratings::add);

        tap(view.findViewById(R.id.start3_gray));
        tap(view.findViewById(R.id.start5_gray));
        tap(view.findViewById(R.id.start5_gray));
        tap(view.findViewById(R.id.start4_gray));

        // 3; then 5; the highest lit star again lowers it to 4; star four, now the highest, to 3
        assertEquals(List.of(3, 5, 4, 3), ratings);
    }
}
