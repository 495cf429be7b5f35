/*
 * A photo picker capped at four photos, which opens FrameCollageActivity with the chosen URIs as
 * strings and passes on any "frame_res" bundle it was started with.
 */
package com.miribex.frame.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miribex.lib.sysphotoselector.MultiPhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class FrameMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {

    static String TAG = "CollageMultiPhotoSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cap keeps the count within the layouts FrameCollageActivity sizes for.
        setMaxPickPhotos(4);
    }

    @Override
    public void choosedClick(List<Uri> uris) {
        ArrayList<String> uri_strings=new ArrayList<String>();
        Intent intent = new Intent(FrameMultiPhotoSelectorActivity.this , FrameCollageActivity.class);
        for(int i=0;i<uris.size();i++){
            uri_strings.add(uris.get(i).toString());
        }
        intent.putStringArrayListExtra("uris", uri_strings);
        // Forwarding the bundle lets the collage screen start from the frame chosen earlier.
        intent.putExtra("frame_res", getIntent().getBundleExtra("frame_res"));
        startActivity(intent);
        Log.v(TAG, "choosedClick");
    }


}
