/*
 * Turns a horizontal scroll view into a two-pane sliding menu: its single LinearLayout child must
 * hold the menu at index 0 and the content at index 1. onMeasure sizes both panes once from the
 * screen width and the right margin, and onLayout then scrolls so the content fills the screen and
 * the menu sits off to the left. While the user drags, onScrollChanged moves the menu by 70% of
 * the scroll, and on finger release onTouchEvent snaps to one of the two end positions.
 */
package com.miribex.collage.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.miribex.stylephotocollage.R;
import com.nineoldandroids.view.ViewHelper;

import org.obvivex.lib.util.ScreenUtil;

public class SlidingMenu extends HorizontalScrollView {
    /**
     * 屏幕的宽度
     */
    private int screenWidth;
    /**
     * 菜单右侧留出的宽度（像素）
     */
    private int rightMargin;

    /**
     * Menu width and the largest scroll position; scrolling here shows only the content, and
     * scrolling to 0 shows the menu.
     */
    private int openOffset;
    /**
     * 两个布局
     */
    private ViewGroup menuView, contentView;

    private boolean laidOut;

    /**
     * Half of openOffset; a release past this scroll position snaps to the content side, otherwise
     * to the menu side.
     */
    private int snapThreshold;

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context) {
        this(context, null, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        screenWidth = ScreenUtil.getScreenWidth(context);

        // 获取自定义属性的值
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyleAttr, 0);
        final int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            final int attributeIndex = typedArray.getIndex(i);
            // Only attributes actually set in XML are visited, so if index 0 is absent rightMargin
            // stays 0 and the menu becomes as wide as the screen.
            switch (attributeIndex) {
                case 0: {
                    rightMargin = typedArray.getDimensionPixelSize(attributeIndex,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
                    break;
                }
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            // On every changed layout, including the first, the view returns to the
            // content-visible position; laidOut then stops onMeasure from resizing the panes
            // again.
            this.scrollTo(openOffset, 0);
            laidOut = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 显示的设置一个宽度
         */
        if (!laidOut) {
            LinearLayout container = (LinearLayout) this.getChildAt(0);
            menuView = (ViewGroup) container.getChildAt(0);
            contentView = (ViewGroup) container.getChildAt(1);

            // With a 1080 px screen and a 150 px margin, openOffset is 930 and snapThreshold is
            // 465.
            openOffset = screenWidth - rightMargin;
            snapThreshold = openOffset / 2;
            menuView.getLayoutParams().width = openOffset;
            contentView.getLayoutParams().width = screenWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        float ratio = l * 1.0f / openOffset;

        // This reduces to 0.7 times the scroll, so the menu trails the scroll: at scroll 930 it
        // shifts 651 px, at 0 it is not shifted.
        ViewHelper.setTranslationX(menuView, openOffset * ratio * 0.7f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Returning true consumes ACTION_UP, so the scroll view's own fling does not run
                // and only this snap animation moves the view.
                if (getScrollX() > snapThreshold) {
                    smoothScrollTo(openOffset, 0);
                } else {
                    smoothScrollTo(0, 0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
