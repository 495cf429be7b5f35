/*
 * Inflates the photo editor layout and wires its flip, rotate and close buttons and a
 * LibCollageFilterBarView to a single listener. Each event is forwarded only while that listener
 * is set. The filter bar starts from the selected photo of the activity's templateView when the
 * context is a TemplateCollageActivity, and from null otherwise. dispose drops the listener and
 * releases the filter bar; after that, button taps and filter changes reach no one.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.activity.TemplateCollageActivity;
import com.miribex.libcollage.filter.LibCollageFilterBarView;

import org.obvivex.lib.resource.WBRes;

/** The selected photo's bar: flip, mirror, turn either way, close, and the filters on that photo. */
public class ViewTemplatePhotoEditorBar extends FrameLayout {

    public interface OnViewFreePhotoEditorBarListener {
        void onClose();

        void onFlipHorizontal();

        void onFlipVertical();

        void onRotateRight();

        void onRotateLeft();

        void resourceFilterChanged(WBRes res, String lastSelected, int from, int to);
    }

    private OnViewFreePhotoEditorBarListener listener;
    private LibCollageFilterBarView filterBar;

    public ViewTemplatePhotoEditorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.collage_view_template_photoeditor, this, true);
        findViewById(R.id.photo_flip_h).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFlipHorizontal();
            }
        });
        findViewById(R.id.photo_flip_v).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFlipVertical();
            }
        });
        findViewById(R.id.photo_rotate_right).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRotateRight();
            }
        });
        findViewById(R.id.photo_rotate_left).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRotateLeft();
            }
        });
        findViewById(R.id.photo_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        // Read once at construction, so a photo selected later never reaches this filter bar.
        Bitmap photo = context instanceof TemplateCollageActivity
                ? ((TemplateCollageActivity) context).templateView.getSelectedBitmap() : null;
        filterBar = new LibCollageFilterBarView(context, photo);
        // The filter bar's four values pass through unchanged, in the order of
        // resourceFilterChanged's res, lastSelected, from and to.
        filterBar.setOnFilterBarViewListener((res, type, size, position) -> {
            if (listener != null) {
                listener.resourceFilterChanged(res, type, size, position);
            }
        });
        ((FrameLayout) findViewById(R.id.photo_filter_container)).addView(filterBar,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
        // The null check lets dispose run more than once.
        if (filterBar != null) {
            filterBar.releaseSelector();
            filterBar = null;
        }
    }
}
