/*
 * Bottom menu bar with six FrameLayout buttons inflated from a layout. Each click maps the
 * button's view id to a FrameBottomItem and passes it to the listener. Highlighting is handled
 * separately and is not changed by a click. setInSelectorStat swaps one button's background
 * between button_back_1 and button_back. clearSelection resets all six buttons. Both constructors
 * run initView, so the six button fields are set once construction returns.
 */
package com.miribex.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewFrameBottomBar_New extends LinearLayout implements View.OnClickListener {

    private FrameLayout frameSelectButton;
    private FrameLayout bgButton;
    private FrameLayout fxButton;
    private FrameLayout textButton;
    private FrameLayout stickerButton;
    private FrameLayout blurButton;

    /**
     * Stays null until setOnFrameBottomBarItemClickListener is called, and clicks before then are
     * ignored.
     */
    private OnFrameBottomBarItemClickListener itemClickListener;

    public ViewFrameBottomBar_New(Context context) {
        super(context);

        initView();
    }

    /**
     * The layout is attached to this view before the lookups. Each of the six ids must exist in
     * it, or the setOnClickListener call on the missing button fails.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_menu_newbar, this, true);

        frameSelectButton = (FrameLayout) findViewById(R.id.buttonFrame);
        frameSelectButton.setOnClickListener(this);

        bgButton = (FrameLayout) findViewById(R.id.buttonBg);
        bgButton.setOnClickListener(this);

        fxButton = (FrameLayout) findViewById(R.id.buttonFx);
        fxButton.setOnClickListener(this);

        textButton = (FrameLayout) findViewById(R.id.buttonText);
        textButton.setOnClickListener(this);

        stickerButton = (FrameLayout) findViewById(R.id.buttonSticker);
        stickerButton.setOnClickListener(this);

        blurButton = (FrameLayout) findViewById(R.id.buttonBlur);
        blurButton.setOnClickListener(this);
    }

    /**
     * Clears the selected flag and restores the plain background on every button.
     * setInSelectorStat only changes the background, not the selected flag.
     */
    public void clearSelection() {
        frameSelectButton.setSelected(false);
        blurButton.setSelected(false);
        bgButton.setSelected(false);
        fxButton.setSelected(false);
        textButton.setSelected(false);
        stickerButton.setSelected(false);

        frameSelectButton.setBackgroundResource(R.drawable.button_back);
        blurButton.setBackgroundResource(R.drawable.button_back);
        bgButton.setBackgroundResource(R.drawable.button_back);
        fxButton.setBackgroundResource(R.drawable.button_back);
        textButton.setBackgroundResource(R.drawable.button_back);
        stickerButton.setBackgroundResource(R.drawable.button_back);
    }

    /**
     * Only the six buttons register this handler, so other ids fall through the switch and nothing
     * happens.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFrame:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FrameBottomItem.Frame_Select);
                }
                break;
            case R.id.buttonBg:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FrameBottomItem.Bg);
                }
                break;
                case R.id.buttonFx:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FrameBottomItem.Fx);
                }
                break;
            case R.id.buttonText:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FrameBottomItem.Text);
                }
                break;
            case R.id.buttonSticker:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FrameBottomItem.Sticker);
                }
                break;
            case R.id.buttonBlur:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(FrameBottomItem.Blur);
                }
                break;
        }
    }

    /**
     * Changes only the button named by item. For example, setInSelectorStat(Fx, true) gives
     * fxButton button_back_1 and leaves the other buttons as they were. To move the highlight, the
     * caller must also deselect the previous button or call clearSelection first. Adjust and null
     * match no branch, so they do nothing.
     */
    public void setInSelectorStat(FrameBottomItem item, boolean selected) {
        if (item == FrameBottomItem.Frame_Select) {
            if (selected) {
                frameSelectButton.setBackgroundResource(R.drawable.button_back_1);
            } else {
                frameSelectButton.setBackgroundResource(R.drawable.button_back);
            }
        } else if (item == FrameBottomItem.Blur) {
            if (selected) {
                blurButton.setBackgroundResource(R.drawable.button_back_1);
            } else {
                blurButton.setBackgroundResource(R.drawable.button_back);
            }
        } else if (item == FrameBottomItem.Bg) {
            if (selected) {
                bgButton.setBackgroundResource(R.drawable.button_back_1);
            } else {
                bgButton.setBackgroundResource(R.drawable.button_back);
            }
        } else if (item == FrameBottomItem.Fx) {
            if (selected) {
                fxButton.setBackgroundResource(R.drawable.button_back_1);
            } else {
                fxButton.setBackgroundResource(R.drawable.button_back);
            }
        } else if (item == FrameBottomItem.Text) {
            if (selected) {
                textButton.setBackgroundResource(R.drawable.button_back_1);
            } else {
                textButton.setBackgroundResource(R.drawable.button_back);
            }
        } else if (item == FrameBottomItem.Sticker) {
            if (selected) {
                stickerButton.setBackgroundResource(R.drawable.button_back_1);
            } else {
                stickerButton.setBackgroundResource(R.drawable.button_back);
            }
        }
    }

    /**
     * The XML constructor also runs initView, so the bar behaves the same when declared in a
     * layout.
     */
    public ViewFrameBottomBar_New(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public void setOnFrameBottomBarItemClickListener(
            OnFrameBottomBarItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Adjust has no button here, so onClick never emits it.
     */
    public enum FrameBottomItem {
        Frame_Select, Adjust, Bg, Fx, Text, Sticker, Blur
    }

    public interface OnFrameBottomBarItemClickListener {
        void onItemClick(FrameBottomItem item);
    }

}
