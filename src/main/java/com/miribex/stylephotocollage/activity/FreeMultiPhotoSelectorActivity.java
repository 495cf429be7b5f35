package com.miribex.stylephotocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.photoselector.MultiPhotoSelectorActivity;

/** The scrapbook's picker: up to nine photos, handed to FreeMainActivity as "uris". */
public class FreeMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxPhotoCount(9);
        updateConfirmButtons("1", false);
    }

    @Override
    public void onPhotosSelected(List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FreeMainActivity.class);
        intent.putParcelableArrayListExtra("uris", new ArrayList<Uri>(uris));
        startActivity(intent);
    }
}
