package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libsquare.R;

/**
 * The common tools: white background (0), straw (1), blur (2; its cell shows the blur source),
 * gradient (3), shadow (4), fit (5), mosaic (6); Close cancels.
 */
public class CommonBarView extends FrameLayout {

    public interface CommonBarListener {
        void onCommonBarClicked(int tag);

        void onCommonBarCancel();
    }

    private CommonBarListener listener;
    private final ImageView blurImage;
    private final TextView blurText;

    public CommonBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_common_bar, this, true);
        blurImage = findViewById(R.id.square_blur_image);
        blurText = findViewById(R.id.square_blur_text);
        TagButtons.bind(this, new TagButtons.OnTag() {
            @Override
            public void onTag(int tag) {
                if (listener != null) {
                    listener.onCommonBarClicked(tag);
                }
            }
        });
        findViewById(R.id.square_common_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonBarCancel();
                }
            }
        });
    }

    public void setOnCommonClickedListener(CommonBarListener listener) {
        this.listener = listener;
    }

    public void setShadowSelected(boolean selected) {
        findViewById(R.id.square_common_shadow).setSelected(selected);
    }

    public void setFitSelected(boolean selected) {
        findViewById(R.id.square_common_fit).setSelected(selected);
    }

    /** The blur cell shows this picture, the source of the blurred background. */
    public void setBlurImage(Bitmap bitmap) {
        blurImage.setImageBitmap(bitmap != null && !bitmap.isRecycled() ? bitmap : null);
    }

    /** While the blur slider is open the blur cell reads "+ Photo": a second tap picks another source. */
    public void setImgAddVisible(boolean visible) {
        blurText.setText(visible ? R.string.square_add_image : R.string.square_blur);
    }
}
