/*
 * Builds a sliding menu by hand with a 100px right padding attribute and lays a menu pane and a
 * content pane inside it on a 1080x1920 screen. It checks their widths, that the menu starts
 * scrolled to the closed position, and how far the menu shifts while it is half open.
 */
package com.miribex.collage.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.stylephotocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SlidingMenuTest {

    @Test
    public void theMenuLeavesTheStyledMarginAndStartsClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Given in px so the xxhdpi density does not scale it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rightPadding, "100px").build();
        SlidingMenu slider = new SlidingMenu(activity, attrs);
        LinearLayout row = new LinearLayout(activity);
        FrameLayout menu = new FrameLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        row.addView(menu, new LinearLayout.LayoutParams(0, 100));
        row.addView(content, new LinearLayout.LayoutParams(0, 100));
        slider.addView(row);

        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 1920);

        // The menu is the screen width less the padding, 1080 − 100 = 980, while the content fills
        // the whole screen.
        assertEquals(980, menu.getWidth());
        assertEquals(1080, content.getWidth());
        // Scrolled by the full menu width, the menu starts hidden.
        assertEquals(980, slider.getScrollX());
        slider.scrollTo(490, 0);
        // At half that scroll, 490, the menu is translated by 343, which is 0.7 × 490.
        assertEquals(343f, menu.getTranslationX(), 0.5f);
    }
}
