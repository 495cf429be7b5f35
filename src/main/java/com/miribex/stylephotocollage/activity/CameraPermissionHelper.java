/*
 * Gives each picker the same camera flow. If the permission is already held, the picker goes on at
 * once; otherwise the permission is asked for with request code 3. The picker has to pass its own
 * onRequestPermissionsResult to the matching overload here, which goes on only when the first
 * result is a grant. A refusal does nothing more.
 */
package com.miribex.stylephotocollage.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miribex.stylephotocollage.square.SquarePhotoSelectorActivity;

/**
 * Asks for the camera permission before a picker (CollageAddPhotoSelector, SquarePhotoSelectorActivity)
 * opens the camera, and opens it once the permission is held.
 */
public class CameraPermissionHelper {

    /**
     * Both pickers use this code, and the result handlers act only on it, so results of other
     * requests passed in are ignored.
     */
    private static final int REQUEST_CAMERA = 3;

    /**
     * The collage picker goes on with startBaseSelection once the permission is held.
     */
    public static void requestCamera(CollageAddPhotoSelector activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.startBaseSelection();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /** The square picker's camera: afterCameraAction() once the permission is held. */
    public static void requestCamera(SquarePhotoSelectorActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.afterCameraAction();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    public static void onRequestPermissionsResult(SquarePhotoSelectorActivity activity, int requestCode, int[] grantResults) {
        // An empty result array, as from a cancelled request, or a refusal leaves the picker as it
        // is.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.afterCameraAction();
        }
    }

    /**
     * The same check for the collage picker, which then goes on with startBaseSelection.
     */
    public static void onRequestPermissionsResult(CollageAddPhotoSelector activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.startBaseSelection();
        }
    }
}
