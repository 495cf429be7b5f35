package com.miribex.libsquare.widget;

import android.view.View;
import android.view.ViewGroup;

/** Joins the buttons of a bar's layout, each carrying its number as android:tag, to one handler. */
final class TagButtons {

    interface OnTag {
        void onTag(int tag);
    }

    private TagButtons() {
    }

    static void bind(View view, final OnTag handler) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).matches("\\d+")) {
            final int number = Integer.parseInt((String) tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onTag(number);
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), handler);
            }
        }
    }

    /** The descendant whose tag is the number, or null. */
    static View find(View root, int number) {
        return root.findViewWithTag(String.valueOf(number));
    }
}
