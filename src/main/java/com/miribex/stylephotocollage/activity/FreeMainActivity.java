/*
 * Free-style editor that saves the finished image as a PNG named with the app name and opens
 * ShareActivity with share_from "free". onCreate loads that name from resources before
 * ActivitySetup.apply and super.onCreate. onBeforeInit copies it into sourceName, and exitEditor
 * hands the back action to BackHandler.
 */
package com.miribex.stylephotocollage.activity;

import common.PageTracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bramerel.pics.freecollagemodule.activity.FreeStyleActivity;
import com.wang.avi.R;

import common.BackHandler;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import save.BitmapSaver;
import save.SaveCallback;
import setup.ActivitySetup;

public class FreeMainActivity extends FreeStyleActivity {
    private String fileNamePrefix;
    @Override
    protected void onEditorResult(Bitmap bmp) {
        // A null or recycled bitmap is not saved; the user only sees a "Save Failed" toast.
        if (bmp == null || bmp.isRecycled()) {
            Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            BitmapSaver.save(getApplicationContext(),  bmp, SaveDIR.PICTURES, fileNamePrefix,  Bitmap.CompressFormat.PNG, new SaveCallback() {
                @Override
                public void onFailure(Exception e) {
                    hideLoading();
                    Toast.makeText(FreeMainActivity.this, "Save Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Uri uri) {
                    hideLoading();
                    openShareActivity(uri);
                    // Passing 0 for both animations switches off the transition into the share
                    // screen.
                    FreeMainActivity.this.overridePendingTransition(0, 0);
                }
            });
        }
    }
    void openShareActivity(Uri uri) {
        // A null Uri from the saver opens nothing.
        if (uri == null) return;
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("uri", uri.toString());
        intent.putExtra("share_from","free");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that fileNamePrefix is already set for anything the
        // superclass runs during creation.
        fileNamePrefix = getResources().getString(R.string.app_name);
        ActivitySetup.apply(this);
        super.onCreate(savedInstanceState);
        PageTracker.track(this,"enter");
    }
    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onBeforeInit() {
        sourceName = fileNamePrefix;
    }

    @Override
    protected void exitEditor() {
        BackHandler.onBack(this);
    }
}
