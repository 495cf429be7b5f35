/*
 * Collage editor that can open with a preselected frame, keeps a banner ad in step with the
 * activity lifecycle, and saves the finished collage as a JPEG before opening ShareActivity.
 * onCreate reads the init_frame and frame_uniqID extras; initCollage and onFrameViewReady use
 * initFrameIndex to show the frame bar and to apply the frame once. addPhotos launches
 * CollageAddPhotoSelector with request 111 for the room left under 20 photos. onActivityResult
 * loads the returned Uris, appends them to bitmaps and rebuilds the template for the new count.
 */
package com.miribex.stylephotocollage.activity;

import common.PageTracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.miribex.stylephotocollage.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bramerel.suit.collage.activity.CollagePicActivity;

import java.util.List;

import ads.AdPreloader;
import common.AdBannerHelper;
import common.AdIds;
import hooks.ResumeHelper;
import loader.BitmapLoader;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import prefs.RedPointPrefs;
import save.BitmapSaver;
import save.SaveCallback;
import sync.ResourceSync;
import template.TemplateSource;

public class CollageNewActivity extends CollagePicActivity {

    /**
     * -1 means no initial frame. onFrameViewReady resets it to -1 after use, so initCollage
     * shows the frame bar only while a frame is still pending.
     */
    private int initFrameIndex = -1;
    private AdBannerHelper adHelper = null;

    protected String frameUniqId;
    /**
     * Holds the bitmap being saved so the save callbacks can recycle it once the save ends.
     */
    Bitmap pendingBitmap2;
    /**
     * Last Uri reported by a save; openShareActivity does nothing while it is null.
     */
    Uri savedUri;

    private void openShareActivity( ) {
        if( savedUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onBackConfirmed() {
        FirebaseAnalytics.getInstance(this).a("collage_back",null);
        PageTracker.track(this,"back");
    }

    @Override
    protected void initCollage() {
        super.initCollage();
        if (initFrameIndex >= 0) {
            // An empty pref means the add-photo tip has not been seen. addPhotos stores "true" once
            // the tip was visible.
            if (TextUtils.isEmpty(RedPointPrefs.get(this, "collage_tip", "add_tip_btn"))) {
                bottomBar.findViewById(R.id.collage_new_tip).setVisibility(View.VISIBLE);
            } else {
                bottomBar.findViewById(R.id.collage_new_tip).setVisibility(View.GONE);
            }
            showFrameBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read after super.onCreate. initAdHelper runs here, so adHelper exists
        // before onPause, onResume and onDestroy call it.
        initFrameIndex = getIntent().getIntExtra("init_frame", -1);
        frameUniqId = getIntent().getStringExtra("frame_uniqID");

        FirebaseAnalytics.getInstance(this).a("collage_show",null);
        InstaTextView.setAppName("CollagePro");
        initAdHelper();

        findViewById(R.id.save_autoadjust).setVisibility(View.GONE);
    }
    void initAdHelper() {
        adHelper = new AdBannerHelper();
        // The banner goes into the adBanner container, with the id from AdIds.
        adHelper.load(this, adBanner, AdIds.getBannerId());
        PageTracker.track(this, "enter");

    }

    @Override
    protected void onPause() {
        super.onPause();
        adHelper.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        ResumeHelper.onResume(this);

        // Each resume starts a resource sync and an ad preload, both on the application context.
        ResourceSync.getInstance(this).sync(getApplicationContext());
        AdPreloader.getInstance(getApplicationContext(), AdIds.getPreloadAdId()).preload(getApplicationContext(), null);
        adHelper.resume();
        PageTracker.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adHelper.destroy();
    }
    @Override
    public void onSaveFinished(Bitmap bmp) {
        FirebaseAnalytics.getInstance(this).a("collage_save",null);
        showLoading();
        pendingBitmap2 = bmp;
        // Saved as a JPEG under the "CollageMaker" prefix. On failure the bitmap is recycled and
        // the spinner hidden, and the share screen does not open.
        BitmapSaver.save(this, bmp, SaveDIR.PICTURES, "CollageMaker", Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onFailure(Exception e) {
                if (pendingBitmap2 != null && !pendingBitmap2.isRecycled()) {
                    pendingBitmap2.recycle();
                }
                pendingBitmap2 = null;
                hideLoading();
            }

            @Override
            public void onSuccess(Uri uri) {
                // A null Uri keeps the Uri from an earlier save, and that Uri can still open the
                // share screen.
                if( uri != null) savedUri = uri;

                if (pendingBitmap2 != null && !pendingBitmap2.isRecycled()) {
                    pendingBitmap2.recycle();
                    pendingBitmap2 = null;
                }
                pendingBitmap2 = null;
                // isLeaving stops the share screen from opening twice. hideLoading runs on
                // every branch.
                if( isLeaving == false &&  savedUri != null) {
                    isLeaving = true;
                    openShareActivity( );
                }
                hideLoading();
            }
        });
    }
    @Override
    public void addPhotos() {
        // Nothing happens when no photos are loaded. With exactly 20, only a toast is shown,
        // posted to the UI thread.
        if (bitmaps != null && bitmaps.size() > 0) {
            if (bitmaps.size() == 20) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CollageNewActivity.this, "you can add maximum 20 photos", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    // Marks the add-photo tip as seen only if it was visible. Any failure while
                    // finding the tip view is ignored, and the picker still opens.
                    if (bottomBar.findViewById(R.id.collage_new_tip).getVisibility() == View.VISIBLE) {
                        RedPointPrefs.put(this, "collage_tip", "add_tip_btn", "true");
                    }
                } catch (Exception e) {

                }

                Intent intent = new Intent(this, CollageAddPhotoSelector.class);
                // Asks only for the remaining room: 5 photos loaded gives add_size 15.
                int ss = 20 - bitmaps.size();
                intent.putExtra("add_size", ss);
                startActivityForResult(intent, 111);
            }

        }

    }



    @Override
    public void onFrameViewReady() {
        super.onFrameViewReady();
        if (frameView != null) {
            // Applies the initial frame once, then sets the index to -1 so later calls skip it.
            if (initFrameIndex >= 0) {
                frameView.setInitFramePos(initFrameIndex);
                initFrameIndex = -1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. 111 is the add-photo request from addPhotos.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                if (data != null) {
                    try {
                        // Any exception while reading the Uris or starting the load is dropped,
                        // and the collage stays unchanged.
                        List<Uri> uris = data.getParcelableArrayListExtra("uris");
                        if (uris != null && uris.size() > 0) {
                            // The image size is chosen for the combined count, so 5 loaded plus 3
                            // picked asks for getImageSize(8). Each loader callback posts its work
                            // to the UI thread with runOnUiThread.
                            BitmapLoader.load(this, uris, getImageSize(bitmaps.size() +uris.size()), new BitmapLoader.Callback() {
                                @Override
                                public void onFailed() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });
                                }

                                @Override
                                public void onStart() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoading();
                                        }
                                    });
                                }

                                @Override
                                public void onLoaded(final List<Bitmap> loaded) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loaded == null || loaded.size() < 1) {
                                                hideLoading();

                                                return;
                                            }
                                            bitmaps.addAll(loaded);
                                            // A new TemplateSource for the combined count supplies
                                            // template 0. If that template is null, the bitmaps
                                            // are still appended but the collage view is left as
                                            // it was.
                                            templateSource = new TemplateSource(CollageNewActivity.this,bitmaps.size());
                                            templateRes = templateSource.getTemplate(0);
                                            if(templateRes != null && bitmaps.size()> 0) {
                                                collageView.imageCount = bitmaps.size();
                                                collageView.setCollageTemplate(templateRes,collageHeight,collageWidth);
                                                collageView.setRotationDegree(0);
                                                collageView.setCollageImages(bitmaps, true);
                                            }
                                            hideLoading();
                                        }
                                    });
                                }
                            });

                        }
                    } catch (Exception e) {

                    }
                }

            } else if (requestCode == 99) {
                // Request 99 reads a "data" string, logs it and closes the editor.
                String resultValue = data.getStringExtra("data");
                Log.e("CollageNewActivity",resultValue);

                finish();
            }
        }
    }

}
