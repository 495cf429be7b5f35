/*
 * Checks the camera permission for AIPhotoSelector. If the permission is already held,
 * skipAdOnReturn runs at once; otherwise the permission is asked for with request code 4.
 * AIPhotoSelector has to pass its own permission result here, and skipAdOnReturn runs only on a
 * grant.
 */
package com.miribex.stylephotocollage.aibox;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the camera permission before AIPhotoSelector opens the camera, and opens it (through
 * skipAdOnReturn) once the permission is held.
 */
final class AIPhotoSelectorPermissionsDispatcher {

    /**
     * Only results carrying this code are acted on in onRequestPermissionsResult.
     */
    private static final int REQUEST_TAKEPHOTO = 4;

    private AIPhotoSelectorPermissionsDispatcher() {
    }

    static void takePhotoWithPermissionCheck(AIPhotoSelector target) {
        if (ContextCompat.checkSelfPermission(target, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            target.skipAdOnReturn();
        } else {
            ActivityCompat.requestPermissions(target, new String[]{Manifest.permission.CAMERA}, REQUEST_TAKEPHOTO);
        }
    }

    static void onRequestPermissionsResult(AIPhotoSelector target, int requestCode, int[] grantResults) {
        // An empty result array or a refusal leaves the screen as it is.
        if (requestCode == REQUEST_TAKEPHOTO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.skipAdOnReturn();
        }
    }
}
