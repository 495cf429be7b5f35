/*
 * Draws dots only for the group that holds the pager's current page. counts holds each group's
 * page count, and a page-change listener redraws on every selection.
 */
package com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.miribex.stylephotocollage.R;

/** Dots for the pages of the group the pager is in, the current page's dot marked. */
public class CircleIndicator extends View {

    private int[] counts = new int[0];
    private ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroup_pagerscount(int[] counts) {
        this.counts = counts == null ? new int[0] : counts;
        invalidate();
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Removing first keeps the listener from being registered twice when the same pager is set
        // again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null) {
            return;
        }
        int page = pager.getCurrentItem();
        int first = 0;
        int count = 0;
        // first ends at the group's first page. With counts 3 and 2 and page 4, first is 3 and
        // count is 2, so the second dot is marked. A page past the total leaves count at 0.
        for (int n : counts) {
            if (page < first + n) {
                count = n;
                break;
            }
            first += n;
        }
        if (count < 2) {
            return;
        }
        // The radius is a quarter of the height, and the centres sit two diameters apart, centred
        // across the width.
        float r = getHeight() / 4f, step = r * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(first + i == page ? R.color.sticker_dot_selected : R.color.sticker_dot));
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
