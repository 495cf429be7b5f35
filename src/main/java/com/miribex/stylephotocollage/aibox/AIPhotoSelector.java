/*
 * A single-photo picker for one AI effect. onCreate reads the effect material, finishing if it is
 * missing, along with the first-open and reselect flags; it then logs analytics and, on first
 * open, lays a tips overlay over the screen. Camera shots and gallery picks both reach
 * openProcessing, which starts AIBoxProcessAdActivity with the uri and material while this screen
 * stays in the back stack. The camera first checks that the device has a camera and then goes
 * through the permissions dispatcher. A key press while the overlay is showing only hides the
 * overlay.
 */
package com.miribex.stylephotocollage.aibox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;
import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.obvivex.photoselector.SinglePhotoSelectorActivity;

public class AIPhotoSelector extends SinglePhotoSelectorActivity {
    /**
     * Stays null unless the overlay was inflated. onKeyDown relies on this to tell whether tips
     * exist.
     */
    private View introView;
    AIEffectBeanMaterial material;
    private boolean firstOpenGallery = false;
    private boolean reselect = false;

    private void setupIntroDialog() {
        if (firstOpenGallery) {
            FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "show");
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            introView = inflater.inflate(R.layout.dialog_photoselector_tips, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;

            // The overlay goes into the first child of the window's content frame, which is the
            // root of the layout the superclass set. MATCH_PARENT makes it cover that layout.
            FrameLayout framelayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup viewgroup = (ViewGroup) framelayout.getChildAt(0);
            viewgroup.addView(introView,lp);

            // Both buttons are looked up through the activity but belong to the overlay that was
            // just added. Each one only hides the overlay, which stays attached, and they differ
            // only in the analytics label they send.
            findViewById(R.id.tv_skip1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "got");
                    introView.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.iv_closeTips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "close");
                    introView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void takePhoto() {
        // On a device with no camera, an event is logged and nothing opens. If the feature query
        // throws, the error is ignored and the permission path runs anyway.
        try {
            if (!this.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_ANY)) {
                FlurryEventUtils.sendFlurryEvent("photoSelector", "cameraClick", "noCamera");
                return;
            }
        } catch (Exception e) {
        }

        AIPhotoSelectorPermissionsDispatcher.takePhotoWithPermissionCheck(this);
    }

    // Opens the camera and suppresses the app-open ad when the user comes back from it
    public void skipAdOnReturn() {
        super.takePhoto();
        AppOpenManager.adShowEnabled = false;
    }



    void openProcessing(Uri uri) {
        if (uri == null)
            return;
        // Only materials whose type is "sr" log this extra event. The null check covers the case
        // where no intent set the material.
        if(material!=null &&"sr".equals(material.getAi_type())){
            FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_photoclick", null);
        }

        Intent intent = new Intent(this, AIBoxProcessAdActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("ai_material", material);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            // Without a material there is nothing to process, so the screen closes before any
            // flags or analytics are read.
            material = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
            if(material==null){
                finish();
                return;
            }
            if(getIntent().hasExtra("AIBoxFirstOpenGallery")){
                firstOpenGallery =  getIntent().getBooleanExtra("AIBoxFirstOpenGallery",false);

            }
            if(getIntent().hasExtra("reselect")){
                reselect =  getIntent().getBooleanExtra("reselect",false);

            }
        }
        // The event name is built from the group, for example a group "art" gives
        // "ai_effect_gallery_art", and the effect name is used as the label.
        if(reselect){
            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_"+ material.getGroup_name(), material.getName(), "ai_gallerypage_show");
        }

        FirebaseAnalytics.getInstance(this). logEvent("aieffect_gallery_show", null);
        setupIntroDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, is consumed while the overlay is visible. It hides the overlay
        // and never reaches the superclass.
        if (introView != null && introView.getVisibility() == View.VISIBLE) {
            introView.setVisibility(View.GONE);
            return true;
        }
        if (reselect) {
            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_back");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // The superclass sees the result first, and then the dispatcher gets the request code and
        // grants.
        AIPhotoSelectorPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void showSdCardError(String toStringId) {
        Toast.makeText(this, toStringId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoCaptured(Uri uri) {
        // Camera and gallery results take the same path. A null uri is dropped inside
        // openProcessing.
        openProcessing(uri);
    }

    @Override
    public void showPicNotExistError(String toStringId) {
        Toast.makeText(this, toStringId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoSelected(Uri uri) {
        openProcessing(uri);
    }
}
