package com.bramerel.suit.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The square settings' drag list: the collage one, whose listener also names the drag's steps. */
public class DragListView extends com.bramerel.suit.collage.view.DragListView {

    public static class DragItemListener extends com.bramerel.suit.collage.view.DragListView.DragItemListener {
        public void onDragging(int status, View itemView, int scrollPosition, int scrollLeft, int scrollTop) {
        }

        public void onExchanged(int fromPosition, int toPosition, View fromView, View toView) {
        }
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
