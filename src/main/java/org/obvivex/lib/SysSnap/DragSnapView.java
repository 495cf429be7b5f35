package org.obvivex.lib.SysSnap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** The tag layer (org.obvivex.syssnap.DragSnapView) under the names the collage editor calls. */
public class DragSnapView extends org.obvivex.syssnap.DragSnapView {

    public interface OnSnapListener {
        void onSnapClick(TextView tv);

        void onSnapRemoved();
    }

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(final OnSnapListener listener) {
        setOnSnapListener(new e_2() {
            @Override
            public void b(TextView tv) {
                listener.onSnapClick(tv);
            }

            @Override
            public void a() {
                listener.onSnapRemoved();
            }
        });
    }

    public boolean hasSnapText(TextView tv) {
        return g(tv);
    }

    public boolean isEditSnap(TextView tv) {
        return k(tv);
    }

    public void setSnapText(CharSequence text) {
        d(text);
    }

    public void setTextColor(int color) {
        f(color);
    }

    public void setTextBgColor(int color) {
        e(color);
    }

    public void drawSnaps(Canvas canvas) {
        i(canvas);
    }
}
