/*
 * Draws one dot per page of an attached ViewPager, filling the current page's dot with the on
 * colour and every other dot with the off colour. setViewPager registers this view as the pager's
 * page-change listener, and onPageSelected and setCurrentItem update the shared current index and
 * redraw. onDraw reads the page count from the pager's adapter on each draw, so no count is
 * cached. Scroll callbacks are ignored, so the filled dot jumps to the selected page instead of
 * sliding.
 */
package org.obvivex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.R;

/** A row of dots, one per page, the current one filled. */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Index of the filled dot, kept in step with the pager by setViewPager, setCurrentItem and
     * onPageSelected.
     */
    private int current;
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(getResources().getColor(R.color.frame_indicator_on));
        off.setColor(getResources().getColor(R.color.frame_indicator_off));
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // Unregistering from the previous pager stops it from still moving the dots after a swap.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // pager is dereferenced here, so it must not be null.
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Items out of range are ignored without any error, and so is a call made before a pager
        // with an adapter is attached.
        if (viewPager != null && viewPager.getAdapter() != null && item >= 0 && item < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(item);
            current = item;
            invalidate();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Pages the indicator stands for. */
    public int getPageCount() {
        // Zero with no pager or no adapter, which makes onDraw draw nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The radius is a quarter of the height and centres are 3r apart, leaving a gap of one
        // radius between dots. Example: height 40, width 300, 5 pages gives r=10 and gap=30, and
        // the first centre is at (300-120)/2=90, so the centres run 90 to 210 around the middle at
        // 150.
        float r = getHeight() / 4f;
        float gap = r * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, getHeight() / 2f, r, i == current ? on : off);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
