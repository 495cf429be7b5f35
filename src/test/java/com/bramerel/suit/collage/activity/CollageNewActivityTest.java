package com.bramerel.suit.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.obvivex.photoselector.TestMediaProvider.near;
import static org.obvivex.photoselector.TestMediaProvider.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CollageNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageNewActivityTest {

    private CollageEditor env;

    @Before
    public void setUp() throws Exception {
        env = new CollageEditor(5);
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static void click(CollageNewActivity editor, int id) {
        editor.findViewById(id).performClick();
        CollageEditor.layout(editor);
    }

    private static int pixel(CollageNewActivity editor, float x, float y) {
        Bitmap shown = CollageEditor.draw(editor.collageView);
        return shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight()));
    }

    @Test
    public void layoutRelaysShadowRatioKeptForTheNextEditorAndTheAdjustSliders() {
        CollageNewActivity editor = env.open(3);
        click(editor, R.id.ly_template);
        WBHorizontalListView templates = editor.findViewById(R.id.templateList);
        templates.getItemView(1).performClick();
        assertEquals("t3_2", editor.templateRes.h());
        // t3_2: three rows
        assertTrue(near(CollageEditor.COLORS[0], pixel(editor, 0.5f, 1 / 6f)));
        assertTrue(near(CollageEditor.COLORS[2], pixel(editor, 0.5f, 5 / 6f)));
        click(editor, R.id.rl_shadow);
        assertTrue(editor.collageView.isShadow());

        click(editor, R.id.ratio_fl);
        RecyclerView ratios = editor.findViewById(R.id.scale_list);
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        ViewGroup.LayoutParams lp = editor.collageView.getLayoutParams();
        assertEquals(4 / 3f, lp.width / (float) lp.height, 0.01f);
        click(editor, R.id.common_ok);
        assertEquals(View.GONE, editor.findViewById(R.id.menuparent).getVisibility());
        CollageNewActivity next = env.open(2);
        lp = next.collageView.getLayoutParams();
        assertEquals(4 / 3f, lp.width / (float) lp.height, 0.01f);

        click(next, R.id.adjust_fl);
        CollageViewAdjustBar adjust = (CollageViewAdjustBar) ((ViewGroup) next.findViewById(R.id.secondary_menu)).getChildAt(0);
        ((SeekBar) adjust.findViewById(R.id.adjust_outer)).setProgress(12);
        ((SeekBar) adjust.findViewById(R.id.adjust_inner)).setProgress(8);
        ((SeekBar) adjust.findViewById(R.id.adjust_corner)).setProgress(6);
        ((SeekBar) adjust.findViewById(R.id.adjust_rotation)).setProgress(20);
        assertEquals(12, (int) next.collageView.getOuterWidth());
        assertEquals(8, (int) next.collageView.getInnerWidth());
        assertEquals(6, (int) next.collageView.getRadius());
        assertEquals(5, next.collageView.getRotaitonDegree());
        // the outer border (24 px) shows the background at the edge
        assertTrue(near(0xFFFFFFFF, pixel(next, 0.005f, 0.5f)));
    }
}
