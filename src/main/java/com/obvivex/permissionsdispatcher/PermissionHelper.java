/*
 * Holds one pending request, set by setRequest and rewritten for the running API level.
 * hasPermissions checks that request and requestPermissions asks for it. The Activity must forward
 * its results to onRequestPermissionsResult, which calls the listener only when every result for
 * that code is a grant.
 */
package com.obvivex.permissionsdispatcher;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Checks and asks for a set of runtime permissions under a request code, and tells the listener
 * the code once they are granted. The storage pair is asked in the form the running system
 * grants: READ_MEDIA_IMAGES from API 33, and WRITE_EXTERNAL_STORAGE only below API 30.
 */
public class PermissionHelper {

    public interface OnPermissionGrantedListener {
        void onGranted(int code);
    }

    private final Activity activity;
    private OnPermissionGrantedListener listener;
    private String[] permissions = new String[0];
    private int code;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnPermissionGrantedListener listener) {
        this.listener = listener;
    }

    public void setRequest(String[] permissions, int code) {
        // The rewritten list, not the one asked for, is what every later call uses.
        this.permissions = systemForm(permissions);
        this.code = code;
    }

    /**
     * Before setRequest the list is empty, so this returns true.
     */
    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which comes from an interrupted request, is ignored, and a denial
        // is not reported.
        if (requestCode != code || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (listener != null) {
            listener.onGranted(requestCode);
        }
    }

    private static String[] systemForm(String[] asked) {
        // A LinkedHashSet keeps the order asked and drops duplicates. Given READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE and CAMERA, API 33 yields READ_MEDIA_IMAGES and CAMERA, and API
        // 30 yields READ_EXTERNAL_STORAGE and CAMERA. API 29 keeps all three.
        Set<String> result = new LinkedHashSet<>();
        for (String permission : asked) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= 33) {
                result.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Build.VERSION.SDK_INT < 30) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }
}
