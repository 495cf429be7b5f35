package com.face.remove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bramerel.suit.square.R;

/**
 * The object removal panel: its tips (erase_layout_tips) show first, over the panel. Nothing hands
 * it the photo, so it has no image of its own; a removal would apply only after a rewarded ad.
 */
public class RemoveView extends FrameLayout {
    private IRemoveViewListener listener;
    private boolean showAd;
    private Bitmap image;

    public RemoveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_view_remove, this, true);
        setClickable(true);
        findViewById(R.id.erase_layout_tips).setOnClickListener(v -> v.setVisibility(GONE));
    }

    public void setRemoveViewListener(IRemoveViewListener listener) {
        this.listener = listener;
    }

    public void enableShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /** The picture with the removal applied; null while it has none. */
    public Bitmap getImage() {
        return image;
    }
}
