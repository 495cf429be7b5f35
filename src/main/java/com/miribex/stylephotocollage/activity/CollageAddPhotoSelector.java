/*
 * Photo picker that returns the chosen photos to its caller as a result. onCreate caps the
 * selection at the add_size extra, and openCamera checks for a camera before asking
 * CameraPermissionHelper for permission. onPhotosSelected packs the Uris under "uris" with
 * RESULT_OK and finishes; CollageNewActivity reads that key for request 111.
 */
package com.miribex.stylephotocollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.stylephotocollage.R;
import com.effect.ai.utis.FlurryEventUtils;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.photoselector.MultiPhotoSelectorActivity;

public class CollageAddPhotoSelector extends MultiPhotoSelectorActivity {
    FrameLayout photoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent or an add_size extra the cap is 20. CollageNewActivity passes 20 minus
        // its current photo count, so 15 when it holds 5.
        int photoCount = 20;
        Intent intent = getIntent();
        if (intent != null) {
            photoCount = intent.getIntExtra("add_size", 20);
        }
        setMaxPhotoCount(photoCount);
        updateConfirmButtons("1", false);
        photoContainer = findViewById(R.id.folderContainer);
    }


    @Override
    public void handleBack() {
        super.handleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void startBaseSelection() {
        // Opens the camera through the base implementation, without the permission check
        super.openCamera();
    }

    @Override
    public void openCamera() {
        // A device that reports no camera logs an event and stops here. If the feature check
        // throws, the exception is dropped and the permission request still runs.
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                // no camera on this device

                FlurryEventUtils.sendFlurryEvent("photoSelector", "cameraClick", "noCamera");
                return;
            }
        } catch (Exception e) {

        }


        CameraPermissionHelper.requestCamera(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees the result before the superclass does.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onPhotosSelected(List<Uri> uris) {
        // A null or empty list leaves the picker open with a toast. The list is copied into an
        // ArrayList for putParcelableArrayList.
        if (uris != null && uris.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("uris", new ArrayList<Uri>(uris));
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "You should pick at least 1 picture", Toast.LENGTH_SHORT).show();
        }
    }
}
