package com.miribex.stylephotocollage.widget.free;

import android.net.Uri;
import android.widget.RelativeLayout;

/**
 * Keeps the Uri and the listener it is given. The listener interface declares no callbacks.
 */
public class ViewFreePhotoEditorBar  extends RelativeLayout {
    Uri imageUri;
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }
    public static interface OnViewFreePhotoEditorBarListener {

    }

    private OnViewFreePhotoEditorBarListener listener;
    public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener listener) {
        this.listener = listener;
    }

    protected ViewFreePhotoEditorBar() {
        super(null);
    }
}
