package org.obvivex.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import org.obvivex.lib.service.ImageMediaItem;

import java.util.List;

/**
 * The ad-slot pickers' strip of chosen photos: the pickers' strip, holding at most 9 until told
 * otherwise, with this family's listener.
 */
public class PhotoChooseBarView extends org.obvivex.photoselector.view.PhotoChooseBarView {

    public interface OnChooseClickListener {
        /** After a photo was taken out of the strip. */
        void onPhotosChanged(List<Uri> uris, List<ImageMediaItem> items);

        void onPhotosConfirmed(List<Uri> uris);

        /** After a photo was added and kept. */
        void onPhotoAdded(ImageMediaItem item);
    }

    private OnChooseClickListener clickListener;

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(9);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setOnChooseClickListener(final OnChooseClickListener listener) {
        clickListener = listener;
        setOnChooseClickListener(new OnChooseListener() {
            @Override
            public void onPhotosConfirmed(List<Uri> uris, List<org.obvivex.photoselector.service.ImageMediaItem> items) {
                listener.onPhotosConfirmed(uris);
            }

            @Override
            public void onSelectedItemRemoved(org.obvivex.photoselector.service.ImageMediaItem item) {
                listener.onPhotosChanged(getChoosedUris(), (List) getMediaItem());
            }
        });
    }

    public void addItem(ImageMediaItem item) {
        int before = getItemCount();
        super.addItem(item);
        if (getItemCount() > before && clickListener != null) {
            clickListener.onPhotoAdded(item);
        }
    }

    public void dispose() {
        release();
    }
}
