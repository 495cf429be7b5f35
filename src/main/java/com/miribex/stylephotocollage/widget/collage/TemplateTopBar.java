package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.stylephotocollage.R;

/** The editors' top bar: Back on the left, Share on the right. */
public class TemplateTopBar extends FrameLayout {

    public enum TemplateTopBarType {
        TOP_BACK, TOP_SHARE
    }

    /**
     * The editors listen under two names; the bar calls both, and each editor overrides the one it
     * uses.
     */
    public interface OnTemplateTopBarListener {
        default void onTopItemClick(TemplateTopBarType type) {
        }

        default void onTopBarClick(TemplateTopBarType type) {
        }

        default void onTopBarItemClick(TemplateTopBarType type) {
        }
    }

    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_template_top_bar, this, true);
        findViewById(R.id.top_back).setOnClickListener(v -> click(TemplateTopBarType.TOP_BACK));
        findViewById(R.id.top_share).setOnClickListener(v -> click(TemplateTopBarType.TOP_SHARE));
    }

    /** The A/B variant the bar belongs to (VariantFlag): both variants show the same bar. */
    public void setVariant(boolean variant) {
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }

    private void click(TemplateTopBarType type) {
        if (listener != null) {
            listener.onTopItemClick(type);
            listener.onTopBarClick(type);
            listener.onTopBarItemClick(type);
        }
    }
}
