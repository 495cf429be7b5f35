package com.miribex.stylephotocollage.activity;

/** The scrapbook's picker: up to nine photos, handed to FreeMainActivity as "uris". */
public class FreeMultiPhotoSelectorActivity extends CollagePhotoSelector {

    @Override
    protected Class<?> editorClass() {
        return FreeMainActivity.class;
    }
}
