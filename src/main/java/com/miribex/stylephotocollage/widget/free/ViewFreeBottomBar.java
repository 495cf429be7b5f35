/*
 * Inflates a bottom bar of tool buttons and forwards each tap to one listener as a FreeBottomItem
 * value. Five buttons (Background, label, Common, Frame, Sticker) each get their own click handler
 * during construction, so the layout must contain all of their ids, or findViewById returns null
 * and setting the handler throws. The caller shows selection through setInSelectorStat, which
 * swaps a button's background drawable; the bar itself keeps no record of which item is selected.
 * The inner row's minimum width is the wider of the full screen and 56 dp per item.
 */
package com.miribex.stylephotocollage.widget.free;

import util.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.stylephotocollage.R;

public class ViewFreeBottomBar  extends LinearLayout {
    /**
     * Receives the item whose button was tapped, called from the click handlers on the UI thread.
     */
    public static interface OnFreeBottomItemClickListener{
        void onItemClick(ViewFreeBottomBar.FreeBottomItem item);
    }
    /**
     * Values reported to the listener and accepted by setInSelectorStat; each value is matched
     * explicitly in both places, so a new value needs its own button handler and its own branch.
     */
    public static enum FreeBottomItem{
        Filter,
        Background,
        label,
        Frame,
        Sticker,
        Common
    }
    private ImageView filterIcon;
    private ImageView backgroundIcon;
    private ImageView labelIcon;
    private ImageView frameIcon;
    private ImageView stickerIcon;
    /**
     * Clickable containers whose backgrounds setInSelectorStat swaps between the selected and
     * unselected drawables.
     */
    private View backgroundButton;
    private View labelButton;
    private View frameButton;
    private View stickerButton;
    private View commonButton;

    /**
     * Six enum values minus one gives 5, the item count used for the width calculation below;
     * adding an enum value raises it.
     */
    private int itemCount = FreeBottomItem.values().length - 1;

    public ViewFreeBottomBar(Context context) {
        super(context);
        initViews();
    }

    public ViewFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from both constructors right after super, so the buttons and their handlers exist
     * before any caller can set a listener or a selection state.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below search them.
        inflater.inflate(R.layout.sysalbum_f_vw_free_bottombar, this, true);

        backgroundButton = findViewById(R.id.bg_linear);
        backgroundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the field once into a local, so the null check and the call see the same
                // listener; with no listener set, the tap is ignored.
                OnFreeBottomItemClickListener l = listener;
                if(l != null){
                    l.onItemClick(FreeBottomItem.Background);
                }
            }
        });
        labelButton = findViewById(R.id.label_linear);
        labelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OnFreeBottomItemClickListener l = listener;
                if(l != null){
                    l.onItemClick(FreeBottomItem.label);
                }
            }
        });
        commonButton = findViewById(R.id.common_linear);
        commonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OnFreeBottomItemClickListener l = listener;
                if(l != null){
                    l.onItemClick(FreeBottomItem.Common);
                }
            }
        });
        frameButton = findViewById(R.id.frame_linear);
        frameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OnFreeBottomItemClickListener l = listener;
                if(l != null){
                    l.onItemClick(FreeBottomItem.Frame);
                }
            }
        });
        stickerButton = findViewById(R.id.elc_linear);
        stickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OnFreeBottomItemClickListener l = listener;
                if(l != null){
                    l.onItemClick(FreeBottomItem.Sticker);
                }
            }
        });
        filterIcon = (ImageView)findViewById(R.id.filter_icon);
        backgroundIcon = (ImageView)findViewById(R.id.bg_icon);
        labelIcon = (ImageView)findViewById(R.id.label_icon);
        frameIcon = (ImageView)findViewById(R.id.frame_icon);
        stickerIcon = (ImageView)findViewById(R.id.elc_icon);

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_main);
        // Compares the screen width in dp with the space the items need: 5 items at 56 dp each is
        // 280 dp.
        int width = DensityUtil.getScreenWidthDp(getContext());
        int widthN = itemCount * 56;
        // On a 360 dp screen, 360 > 280, so the minimum is the full screen width in pixels. On a
        // 240 dp screen the test fails, so the minimum becomes 280 dp in pixels and the row is
        // wider than the screen.
        if(width > widthN){
            ll.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
        }
        else{
            ll.setMinimumWidth(DensityUtil.dip2px(getContext(), widthN));
        }
    }

    //***Listener
    OnFreeBottomItemClickListener listener;
    /**
     * Replaces any earlier listener; passing null makes every tap do nothing.
     */
    public void setOnFreeBottomBarItemClickListener(OnFreeBottomItemClickListener listener) {
        this.listener = listener;
    }

    /** Every item unselected. */
    public void resetSelectorStat() {
        // Goes through every enum value; any value without a branch in setInSelectorStat leaves
        // all buttons untouched.
        for (FreeBottomItem item : FreeBottomItem.values()) {
            setInSelectorStat(item, false);
        }
    }

    /**
     * Changes only the button matching the item: true applies the _sel drawable, false the _unsel
     * one. Other buttons keep their state, so a caller that wants a single selection calls
     * resetSelectorStat first.
     */
    public void setInSelectorStat(FreeBottomItem freeBottomItem, boolean flag){
        if(freeBottomItem == FreeBottomItem.Background){
            if(flag){
                backgroundButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_sel);
            }
            else{
                backgroundButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_unsel);
            }
        }
        else if(freeBottomItem == FreeBottomItem.label){
            if(flag){
                labelButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_sel);
            }
            else{
                labelButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_unsel);
            }
        }
        else if(freeBottomItem == FreeBottomItem.Frame){
            if(flag){
                frameButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_sel);
            }
            else{
                frameButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_unsel);
            }
        }
        else if(freeBottomItem == FreeBottomItem.Sticker){
            if(flag){
                stickerButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_sel);
            }
            else{
                stickerButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_unsel);
            }
        }
        else if(freeBottomItem == FreeBottomItem.Common){
            if(flag){
                commonButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_sel);
            }
            else{
                commonButton.setBackgroundResource(R.drawable.sysalbum_bg_vw_free_bottombar_item_unsel);
            }
        }
    }
}
