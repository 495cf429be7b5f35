package org.obvivex.syssnap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The tags on a picture: labels that can be dragged; a tap on one is told to the listener. */
public class DragSnapView extends FrameLayout {

    /** onSnapClick(tag) when a tag is tapped, onSnapViewChanged() when the layer is tapped elsewhere. */
    public interface OnSnapListener {
        void onSnapClick(TextView tv);

        void onSnapViewChanged();
    }

    private final List<TextView> tags = new ArrayList<>();
    private OnSnapListener listener;
    private int textColor = 0xffffffff;
    private int textBgColor = 0x88000000;
    private TextView editing;

    public DragSnapView(Context context) {
        super(context);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    /** Whether tv is one of the tags. */
    public boolean hasSnapText(TextView tv) {
        return tags.contains(tv);
    }

    /** Whether tv is the tag being edited. */
    public boolean isEditingSnap(TextView tv) {
        return tv != null && tv == editing;
    }

    /** The colour of the next tag's text. */
    public void setSnapTextColor(int color) {
        textColor = color;
    }

    /** The colour behind the next tag's text. */
    public void setSnapBgColor(int color) {
        textBgColor = color;
    }

    public List<TextView> getTags() {
        return tags;
    }

    /** The tag being edited takes the text; else a new tag with it is put in the middle. */
    public void setSnapText(CharSequence text) {
        if (editing != null) {
            editing.setText(text);
            editing = null;
            return;
        }
        final TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(textColor);
        tag.setBackgroundColor(textBgColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        tag.setPadding(pad, pad / 2, pad, pad / 2);
        tag.setOnTouchListener(new OnTouchListener() {
            float lastX, lastY;
            boolean moved;

            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        tag.setTranslationX(tag.getTranslationX() + event.getRawX() - lastX);
                        tag.setTranslationY(tag.getTranslationY() + event.getRawY() - lastY);
                        moved |= Math.abs(event.getRawX() - lastX) + Math.abs(event.getRawY() - lastY) > 2;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            editing = tag;
                            if (listener != null) {
                                listener.onSnapClick(tag);
                            }
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        tags.add(tag);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Draws the tags onto a canvas of a saved picture, scaled from this view's width to the canvas's. */
    public void drawSnaps(Canvas canvas) {
        if (getWidth() <= 0) {
            return;
        }
        float scale = canvas.getWidth() / (float) getWidth();
        for (TextView tag : tags) {
            canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(tag.getLeft() + tag.getTranslationX(), tag.getTop() + tag.getTranslationY());
            tag.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onSnapViewChanged();
        }
        return false;
    }
}
