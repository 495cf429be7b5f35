package com.miribex.lib.sysphotoselector;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * The older pickers' base: the multi picker, with its limit set through setMaxPickPhotos and the
 * chosen photos handed to choosedClick.
 */
public abstract class MultiPhotoSelectorActivity extends org.obvivex.photoselector.MultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateConfirmButtons("1", false);
    }

    public void setMaxPickPhotos(int max) {
        setMaxPhotoCount(max);
    }

    public abstract void choosedClick(List<Uri> uris);

    @Override
    public void onPhotosSelected(List<Uri> uris) {
        choosedClick(uris);
    }
}
