package com.miribex.stylephotocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miribex.lib.sysphotoselector.MultiPhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker of the template collage: up to 9 photos, which open in TemplateCollageActivity
 * as "uris", a list of Uri strings.
 */
public class TemplateMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxPickPhotos(9);
    }

    @Override
    public void choosedClick(List<Uri> uris) {
        ArrayList<String> uriStrings = new ArrayList<String>();
        for (Uri uri : uris) {
            uriStrings.add(uri.toString());
        }
        Intent intent = new Intent(this, TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uriStrings);
        startActivity(intent);
    }
}
