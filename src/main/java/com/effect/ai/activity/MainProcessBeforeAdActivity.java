package com.effect.ai.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bramerel.suit.square.widget.tools.SquareToolEnhanceView;
import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;


import java.io.File;

import crop.BitmapCropper;
import nativead.NativeAdManager;
import rewardad.RewardAdManager;

/**
 * Processes one photo ("uri", a Parcelable Uri; one without a scheme is a file path) with one AI
 * effect ("ai_material"): shows the photo and the native-ad slot, uploads the photo to the
 * materials server's AI endpoint for the effect's ai_type and shows the answer. A locked effect
 * asks for a rewarded ad first and uploads nothing without its reward.
 */
public class MainProcessBeforeAdActivity extends FragmentActivity {

    private static final String TAG = "AIProcess";
    /** The longer side of the photo as shown and uploaded. */
    private static final int PHOTO_SIZE = 1024;

    protected AIEffectBeanMaterial proceedingMaterial;
    private ImageView imageView;
    private View saveButton;
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_process);
        imageView = findViewById(R.id.ai_process_image);
        saveButton = findViewById(R.id.ai_btn_save);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> {
            if (result != null) {
                topToShare(result);
            }
        });
        findViewById(R.id.ai_btn_another).setOnClickListener(v -> jumpPhotoSelectorActivity(proceedingMaterial));
        findViewById(R.id.ai_btn_more).setOnClickListener(v -> jumpAIListActivity());

        proceedingMaterial = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null && uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        NativeAdManager nativeAds = getNativeManger();
        if (nativeAds != null) {
            nativeAds.showAd(this, (FrameLayout) findViewById(R.id.ai_native_container));
        }
        if (uri == null || proceedingMaterial == null) {
            Toast.makeText(this, R.string.ai_process_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean locked = proceedingMaterial.getIs_lock() == 1;
        if (locked) {
            saveButton.setVisibility(View.GONE);
        }
        BitmapCropper.crop(this, uri, PHOTO_SIZE, bitmap -> {
            if (isDestroyed()) {
                return;
            }
            if (bitmap == null) {
                Toast.makeText(this, R.string.ai_process_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            imageView.setImageBitmap(bitmap);
            if (locked) {
                askReward(bitmap);
            } else {
                process(bitmap);
            }
        });
    }

    /** A locked effect: only the rewarded ad's reward lets the photo be processed. */
    private void askReward(final Bitmap photo) {
        AIEffectListActivity.unlockByAd(this, getReWardAdManager(), () -> {
            saveButton.setVisibility(View.VISIBLE);
            process(photo);
        });
    }

    /** Uploads the photo for the effect's ai_type, with progress, and shows the answer. */
    private void process(Bitmap photo) {
        final View working = findViewById(R.id.ai_process_working);
        final ProgressBar progress = findViewById(R.id.ai_process_progress);
        working.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        // The answer's arrival completes the bar; sending the photo fills nine tenths of it.
        SquareToolEnhanceView.upload(this, proceedingMaterial.getAi_type(), photo,
                percent -> progress.setProgress(percent * 9 / 10), this::showResult);
    }

    private void showResult(Bitmap answer) {
        if (isDestroyed()) {
            return;
        }
        ((ProgressBar) findViewById(R.id.ai_process_progress)).setProgress(100);
        findViewById(R.id.ai_process_working).setVisibility(View.GONE);
        if (answer == null) {
            Toast.makeText(this, R.string.ai_process_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        result = answer;
        imageView.setImageBitmap(answer);
        saveButton.setEnabled(true);
    }

    /** Save: hands the result on; here it is only logged. */
    public void topToShare(Bitmap bitmap) {
        Log.d(TAG, "save " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial material) {
        Log.d(TAG, "another photo");
    }

    protected void jumpAIListActivity() {
        Log.d(TAG, "more effects");
    }

    /** The native ad shown while the photo is processed; none here. */
    protected NativeAdManager getNativeManger() {
        return null;
    }

    /** The rewarded ad that unlocks a locked effect; none here. */
    protected RewardAdManager getReWardAdManager() {
        return null;
    }
}
