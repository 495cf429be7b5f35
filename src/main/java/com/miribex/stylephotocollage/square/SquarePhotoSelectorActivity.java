/*
 * A single-photo picker that passes the chosen or captured image on. When select_type is 1, the
 * default, the uri goes to SquareActivity; otherwise it goes to MySplashActivity as a string. The
 * picker then finishes in both cases. Taking a photo first checks for camera hardware and then
 * asks CameraPermissionHelper; afterCameraAction runs the base capture.
 */
package com.miribex.stylephotocollage.square;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.CameraPermissionHelper;
import com.miribex.stylephotocollage.activity.MySplashActivity;
import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.obvivex.photoselector.SinglePhotoSelectorActivity;

import analytics.Analytics;

public class SquarePhotoSelectorActivity extends SinglePhotoSelectorActivity {
    FrameLayout photoContainer;
    Uri selectedUri = null;
    /**
     * Read from the "select_type" extra in onCreate; any value other than 1 sends the result to
     * the splash screen.
     */
    int selectType=1;

    private void handleSelectedUri(Uri uri) {
        // A null uri is ignored, and the picker stays open.
        if (uri != null) {
            Map<String, String> map = new HashMap<>();
            map.put("gallery", "toSquare");
            Analytics.logEvent("gallery", map);

            {
                //Turn a bare storage path into a file uri
                try {
                    String p = uri.toString();
                    if (!TextUtils.isEmpty(p)) {
                        if (p.startsWith("/storage/")) {
                            uri = Uri.fromFile(new File(p));
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (selectType==1) {
                Intent intent = new Intent(SquarePhotoSelectorActivity.this, SquareActivity.class);
                // CLEAR_TOP drops any activities above an existing SquareActivity in the task. The
                // uri goes as a Parcelable here, unlike the string in the other branch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SelectPicturePath", uri);
                startActivity(intent);


                FirebaseAnalytics.getInstance(this).logEvent("single_gallery_select", null);

            }else{
                Intent intent = new Intent(SquarePhotoSelectorActivity.this, com.miribex.stylephotocollage.activity.MySplashActivity.class);
                intent.putExtra("uri", uri.toString());
                startActivity(intent);
            }
            // Runs after either branch, so the picker never stays behind the screen it opened.
            finish();
        }
    }

    @Override
    public void cleanUp() {
        if (selectType==1) {
            FirebaseAnalytics.getInstance(this).logEvent("single_gallery_back", null);
        }
    }

    @Override
    public void takePhoto() {
        try {
            PackageManager pm = getPackageManager();
            // Without any camera this logs the click and returns with no permission request; if
            // the check itself throws, the permission request still goes ahead.
            boolean hasCamera = pm.hasSystemFeature("android.hardware.camera.any");
            if (!hasCamera) {
                FlurryEventUtils.sendFlurryEvent("photoSelector", "cameraClick", "noCamera");
                return;
            }
        } catch (Exception e) {

        }
        CameraPermissionHelper.requestCamera(SquarePhotoSelectorActivity.this);
    }

    public void afterCameraAction() {
        // Runs the base capture, then turns off the app-open ad while the camera is in use.
        super.takePhoto();
        AppOpenManager.adShowEnabled=false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        selectType = getIntent().getIntExtra("select_type", 1);
        setTitleArrowUp(true);

        photoContainer = (FrameLayout) findViewById(R.id.square_photo_native_container);

        Map<String, String> map = new HashMap<>();
        map.put("gallery", "show");
        Analytics.logEvent("gallery", map);

        if (selectType == 1) {
            FirebaseAnalytics.getInstance(this).logEvent("single_gallery_show", null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the camera helper after the base class has seen it.
        CameraPermissionHelper.onRequestPermissionsResult(SquarePhotoSelectorActivity.this,
                requestCode,
                grantResults);
    }

    @Override
    public void showSdCardError(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoCaptured(Uri uri) {
        handleSelectedUri(uri);
    }

    @Override
    public void showPicNotExistError(String str) {

    }

    @Override
    public void onPhotoSelected(Uri uri) {
        handleSelectedUri(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
