package com.miribex.stylephotocollage.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.store.StoreUtil;
import com.miribex.stylephotocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPopWindowTest {

    @Test
    public void feedbackOpensAMailToTheDevelopersAndIsRecordedAsOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuPopWindow menu = new MenuPopWindow(activity, new Feedback(activity), false);
        View warn = menu.getContentView().findViewById(R.id.img_feedback_warn);
        assertEquals(View.VISIBLE, warn.getVisibility());
        menu.showAsDropDown(activity.getWindow().getDecorView(), 200, 0);

        menu.getContentView().findViewById(R.id.ly_feedback).performClick();

        assertFalse(menu.isShowing());
        assertEquals(View.INVISIBLE, warn.getVisibility());
        assertEquals("Opend", StoreUtil.get(activity, "feedback_time", "saveValue"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("Feedback on Style Photo Collage 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android"));
    }
}
