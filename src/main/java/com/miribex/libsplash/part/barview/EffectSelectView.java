package com.miribex.libsplash.part.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * One splash-shape button. It shows its normal image until tapped; the first tap selects it
 * (selected image, onSelected), a tap on the selected button reports onClicked. Restyling it
 * returns it to its normal look.
 */
public class EffectSelectView extends ImageView {

    public enum StyleBtnMode {
        STYLE_1
    }

    public interface OnSplashClickListener {
        void onSelected();

        void onClicked();
    }

    private int normalRes;
    private int selectedRes;
    private boolean selected;
    private OnSplashClickListener listener;

    public EffectSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected) {
                    if (listener != null) {
                        listener.onClicked();
                    }
                    return;
                }
                // The listener restyles the whole bar first; this button then shows itself chosen.
                if (listener != null) {
                    listener.onSelected();
                }
                selected = true;
                setImageResource(selectedRes);
            }
        });
    }

    public void setBgResource(int normal, int selected) {
        this.normalRes = normal;
        this.selectedRes = selected;
        setImageResource(normal);
    }

    public void setStyleMode(StyleBtnMode mode) {
        selected = false;
        setImageResource(normalRes);
    }

    public void setOnSplashClickListener(OnSplashClickListener listener) {
        this.listener = listener;
    }
}
