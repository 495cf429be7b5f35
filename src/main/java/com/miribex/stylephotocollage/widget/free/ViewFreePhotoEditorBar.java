/*
 * Builds the photo bar from a layout and a filter strip created for the given bitmap, then turns
 * the strip's selection and the three button taps into calls on one listener. The strip fills the
 * fl_free_filter container. Every callback checks the listener first, so nothing is sent before
 * setOnViewFreePhotoEditorBarListener is called or after dispose.
 */
package com.miribex.stylephotocollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.libcollage.filter.LibCollageFilterBarView;
import com.miribex.stylephotocollage.R;

import org.obvivex.lib.resource.WBRes;

/**
 * The tapped photo's bar: a strip of filters shown on that photo, then Mirror, Flip and Close.
 */
public class ViewFreePhotoEditorBar  extends RelativeLayout {
    Uri imageUri;
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }
    public static interface OnViewFreePhotoEditorBarListener {
        void onFilterSelected(WBRes res, String fragMentFilterName, int screenWidth, int screenHeight);

        void onMirror();

        void onFlip();

        void onClose();
    }

    private OnViewFreePhotoEditorBarListener listener;
    public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener listener) {
        this.listener = listener;
    }

    private LibCollageFilterBarView filterBar;

    protected ViewFreePhotoEditorBar() {
        super(null);
    }

    /**
     * The bitmap goes only to the filter strip, which is built once here; this class offers no way
     * to change it later.
     */
    public ViewFreePhotoEditorBar(Context context, Bitmap bitmap) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_free_photo_editor_bar, this, true);
        filterBar = new LibCollageFilterBarView(context, bitmap);
        // Passes the strip's four values to onFilterSelected unchanged and in the same order.
        filterBar.setOnFilterBarViewListener((res, type, size, position) -> {
            if (listener != null) {
                listener.onFilterSelected(res, type, size, position);
            }
        });
        ((FrameLayout) findViewById(R.id.fl_free_filter)).addView(filterBar,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        findViewById(R.id.free_photo_mirror).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMirror();
            }
        });
        findViewById(R.id.free_photo_flip).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFlip();
            }
        });
        findViewById(R.id.free_photo_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    /**
     * Drops the listener first, so later taps are ignored, then releases the strip's selector and
     * clears the reference. A second call skips the strip because it is already null.
     */
    public void dispose() {
        listener = null;
        if (filterBar != null) {
            filterBar.releaseSelector();
            filterBar = null;
        }
    }
}
