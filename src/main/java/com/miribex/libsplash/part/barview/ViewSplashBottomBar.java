/*
 * Builds a bottom bar with a shape button and a color button, reports taps to a
 * BottomItemClickListener as SplashBottomItem values, and shows selection by swapping button
 * backgrounds. Both constructors inflate the layout through initViews, which also sets the bar's
 * minimum width and each button's width from the screen width in dp. setUnShowItems recomputes the
 * minimum width for the number of items still shown.
 */
package com.miribex.libsplash.part.barview;

import display.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libsplash.R;

import java.util.HashSet;
import java.util.List;

public class ViewSplashBottomBar extends LinearLayout {
    /**
     * Package-private and set by setOnSplashBottomBarItemClickListener; taps are dropped while it
     * is null.
     */
    BottomItemClickListener itemClickListener;

    public ViewSplashBottomBar(Context context) {
        super(context);
        initViews();
    }


    public ViewSplashBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private View shapeButton;//shape selecton
    private View colorButton;//color color selection
    private ImageView effectIcon;
    private ImageView colorIcon;

    /**
     * Uses 56dp per visible item. Example: on a 360dp screen with 1 item, 360 > 56, so the minimum
     * becomes the full screen width in pixels; only when the screen is 56 * visibleItems dp or
     * narrower is it set to that many dp converted to pixels.
     */
    private void updateBottomWidth(int visibleItems) {
        LinearLayout bottomLay = (LinearLayout) findViewById(R.id.bottom_button_fl);
        int swidth = DensityUtil.screenWidthDp(getContext());

        if (swidth > 56 * visibleItems) {
            bottomLay.setMinimumWidth(DensityUtil.screenWidthPx(getContext()));
        } else {
            bottomLay.setMinimumWidth(DensityUtil.dip2px(getContext(), 56 * visibleItems));
        }
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.splash_view_bottom_bar, this, true);
        shapeButton = findViewById(R.id.ly_bottom_effect);
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(SplashBottomItem.Shape);
                }
            }
        });
        colorButton = findViewById(R.id.ly_bottom_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The color button reports Effect, and setInSelectorStat uses the same pairing
                    // of Effect with colorButton.
                    itemClickListener.onItemClicked(SplashBottomItem.Effect);
                }
            }
        });
        effectIcon = (ImageView) findViewById(R.id.img_tool_effect);
        colorIcon = (ImageView) findViewById(R.id.img_tool_color);

        LinearLayout bottomLay = (LinearLayout) findViewById(R.id.bottom_button_fl);
        int swidth = DensityUtil.screenWidthDp(getContext());
        int itemWidth = 56;
        // With two enum values the threshold is 56 * 2 = 112dp. On wider screens each button is a
        // seventh of the screen width by integer division, for example 360dp / 7 = 51dp. On
        // narrower screens it stays 56dp.
        if (swidth > 56 * SplashBottomItem.values().length) {
            bottomLay.setMinimumWidth(DensityUtil.screenWidthPx(getContext()));
            itemWidth = DensityUtil.screenWidthDp(getContext()) / 7;
        } else {
            bottomLay.setMinimumWidth(DensityUtil.dip2px(getContext(), SplashBottomItem.values().length * 56));
        }
        // Both buttons get the same width, converted from dp to pixels at the device density.
        shapeButton.getLayoutParams().width = DensityUtil.dip2px(getContext(), itemWidth);
        colorButton.getLayoutParams().width = DensityUtil.dip2px(getContext(), itemWidth);
    }

    /**
     * Clears both icons' selected state and returns both buttons to the normal background.
     */
    public void resetSelection() {
        colorIcon.setSelected(false);
        effectIcon.setSelected(false);
        shapeButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
        colorButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
    }

    /**
     * Shape maps to shapeButton and Effect to colorButton; isOn picks the select or normal
     * background. The icons' selected state is not changed here, only by resetSelection.
     */
    public void setInSelectorStat(SplashBottomItem item, boolean isOn) {
        if (item == SplashBottomItem.Shape) {
            if (isOn) {
                shapeButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                shapeButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        } else if (item == SplashBottomItem.Effect) {
            if (isOn) {
                colorButton.setBackgroundResource(R.drawable.img_bottom_item_select);
            } else {
                colorButton.setBackgroundResource(R.drawable.img_bottom_item_bg);
            }
        }

    }

    public enum SplashBottomItem {
        Shape, Effect
    }

    public void setOnSplashBottomBarItemClickListener(BottomItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setUnShowItems(List<SplashBottomItem> items) {
        int unableNum = new HashSet<SplashBottomItem>(items).size();
        // The hidden count is subtracted from the item count, so an empty list gives 2 and one
        // hidden item gives 1. Duplicates count once. Only the width is recomputed, and no item is
        // hidden here.
        int enableNum = SplashBottomItem.values().length - unableNum;
        updateBottomWidth(enableNum);
    }

    /**
     * Receives Shape from the shape button and Effect from the color button, once per tap.
     */
    public interface BottomItemClickListener {
        public void onItemClicked(SplashBottomItem item);

    }
}
