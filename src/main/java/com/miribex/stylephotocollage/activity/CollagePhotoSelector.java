/*
 * Opens a picker limited to nine photos and, once the selection is confirmed, starts editorClass()
 * with the chosen Uris as the "uris" extra. A subclass changes only the editor it opens.
 */
package com.miribex.stylephotocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.obvivex.photoselector.MultiPhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/** The homes' collage picker: up to 9 photos, which open in CollageNewActivity as "uris". */
public class CollagePhotoSelector extends MultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxPhotoCount(9);
        updateConfirmButtons("1", false);
    }

    @Override
    public void onPhotosSelected(List<Uri> uris) {
        // With no photos chosen it shows a toast and stays in the picker.
        if (uris == null || uris.isEmpty()) {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, editorClass());
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
        // type; the picker stays open under the editor.
        intent.putParcelableArrayListExtra("uris", new ArrayList<Uri>(uris));
        startActivity(intent);
    }

    /** The editor that opens the photos. */
    protected Class<?> editorClass() {
        return CollageNewActivity.class;
    }
}
