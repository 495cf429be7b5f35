/*
 * Builds a button row from view_template_bottom_bar and ties each of the six TemplateBottomItem
 * values to one button through BUTTONS, whose entries follow the enum's order. A tap reports its
 * item to the listener if one is set. Selection marks change only when the caller sets them.
 */
package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.stylephotocollage.R;

/**
 * The template editor's bottom bar, one button per TemplateBottomItem. A tap goes to the listener;
 * the screen marks the open item through setInSelectorStat and clears all marks with
 * resetSelectorStat.
 */
public class ViewTemplateBottomBar extends LinearLayout {

    public enum TemplateBottomItem {
        Template, Adjust, Background, Frame, Sticker, Common
    }

    public interface OnTemplateBottomBarItemClickListener {
        void OnTemplateBottomBarItemClick(TemplateBottomItem item);
    }

    /**
     * Indexed by ordinal, so entry n must be the button of the nth enum value; an enum value
     * without an entry here throws when the bar is built.
     */
    private static final int[] BUTTONS = {R.id.template_bar_template, R.id.template_bar_adjust, R.id.template_bar_bg,
            R.id.template_bar_frame, R.id.template_bar_sticker, R.id.template_bar_common};

    private OnTemplateBottomBarItemClickListener listener;

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_template_bottom_bar, this, true);
        for (final TemplateBottomItem item : TemplateBottomItem.values()) {
            findViewById(BUTTONS[item.ordinal()]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnTemplateBottomBarItemClick(item);
                }
            });
        }
        // Starts every button unselected, with the plain button_back background.
        resetSelectorStat();
    }

    public void setOnTemplateBottomBarItemClickListener(OnTemplateBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    public void setInSelectorStat(TemplateBottomItem item, boolean selected) {
        View button = findViewById(BUTTONS[item.ordinal()]);
        button.setSelected(selected);
        // Selection shows through both the view's selected state and its background: button_back_1
        // when selected, button_back otherwise.
        button.setBackgroundResource(selected ? R.drawable.button_back_1 : R.drawable.button_back);
    }

    public void resetSelectorStat() {
        for (TemplateBottomItem item : TemplateBottomItem.values()) {
            setInSelectorStat(item, false);
        }
    }
}
