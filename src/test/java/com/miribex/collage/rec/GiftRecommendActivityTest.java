package com.miribex.collage.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.miribex.stylephotocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftRecommendActivityTest {

    @Test
    public void withNoAppOfferedItSaysSoAndBackCloses() {
        GiftRecommendActivity activity = Robolectric.buildActivity(GiftRecommendActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.rec_list);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rec_empty).getVisibility());
        activity.findViewById(R.id.rec_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
