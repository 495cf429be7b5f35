package com.bramerel.suit.square.widget.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramerel.suit.square.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.lzy.okgo.OkGo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import f2.NativeAdManager;
import g2.RewardAdManager;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * The AI enhance panel: the photo is uploaded to the materials server's AI endpoint
 * (ai/<type>); while it works a progress bar shows (and a native ad slot, if a manager is handed);
 * the answer is shown at the photo's size (setEnhanceBitmapSize) and Apply hands it on. A locked
 * material uploads nothing until its rewarded ad is earned, which the ad stand-in never fills.
 */
public class SquareToolEnhanceView extends FrameLayout {

    public interface OnEnhanceToolListener {
        void onClose();

        void onApply(Bitmap bitmap);
    }

    private final AIEffectBeanMaterial material;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView statusView;
    private final TextView applyView;
    private OnEnhanceToolListener listener;
    private RewardAdManager rewardManager;
    private NativeAdManager nativeManager;
    private Bitmap result;
    private int width;
    private int height;
    private boolean processing;
    private boolean backToList;

    public SquareToolEnhanceView(Context context, AIEffectBeanMaterial material) {
        super(context);
        this.material = material;
        LayoutInflater.from(context).inflate(R.layout.square_view_tool_enhance, this, true);
        setClickable(true);
        imageView = findViewById(R.id.enhance_image);
        progressBar = findViewById(R.id.enhance_progress);
        statusView = findViewById(R.id.enhance_status);
        applyView = findViewById(R.id.enhance_apply);
        applyView.setEnabled(false);
        applyView.setOnClickListener(v -> {
            if (listener != null && result != null) {
                listener.onApply(result);
            }
        });
        findViewById(R.id.enhance_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setIsShowDoyouLike(boolean show) {
        findViewById(R.id.enhance_like).setVisibility(show ? VISIBLE : GONE);
    }

    public void setSuccessApplyText(String text) {
        applyView.setText(text);
    }

    /** With true, back while the server works closes the panel. */
    public void setIsProcessingBackToAIList(boolean back) {
        backToList = back;
    }

    /** The size the answer is shown and applied at. */
    public void setEnhanceBitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnEnhanceToolListener(OnEnhanceToolListener listener) {
        this.listener = listener;
    }

    public void setRewardManager(RewardAdManager manager) {
        rewardManager = manager;
    }

    public void setNativeManager(NativeAdManager manager) {
        nativeManager = manager;
    }

    /** Shows the photo and starts the upload (a locked material starts it once its reward is earned). */
    public void setImageBitmap(Activity activity, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (material.getIs_lock() == 1) {
            statusView.setText(R.string.square_enhance_locked);
            if (rewardManager != null) {
                rewardManager.loadAd(activity, new RewardAdManager.RewardAdListener() {
                    @Override
                    public void onAdColse() {
                    }

                    @Override
                    public void onAdTimeOut() {
                    }

                    @Override
                    public void reloadAd() {
                    }

                    @Override
                    public void showFail(int code) {
                    }

                    @Override
                    public void showSucc() {
                    }

                    @Override
                    public void onAdEarn() {
                        upload(bitmap);
                    }
                });
            }
            return;
        }
        if (nativeManager != null) {
            nativeManager.showAd(activity, (FrameLayout) findViewById(R.id.enhance_ad));
        }
        upload(bitmap);
    }

    private void upload(Bitmap bitmap) {
        processing = true;
        progressBar.setVisibility(VISIBLE);
        statusView.setText(R.string.square_enhance_processing);
        upload(getContext(), material.getAi_type(), bitmap, null, this::showResult);
    }

    /** Progress of an upload: the percent of the photo sent, on the main thread. */
    public interface UploadProgress {
        void onProgress(int percent);
    }

    /** The server's answer to an upload, or null when it failed, on the main thread. */
    public interface UploadResult {
        void onResult(Bitmap answer);
    }

    /** Uploads the photo to the materials server's AI endpoint for aiType (progress may be null). */
    public static void upload(Context context, String aiType, Bitmap bitmap, final UploadProgress progress,
            final UploadResult result) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final String url = context.getString(R.string.materials_base_url) + "ai/" + aiType;
        final Handler main = new Handler(Looper.getMainLooper());
        final RequestBody upload = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("image/png");
            }

            @Override
            public long contentLength() {
                return body.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                for (int sent = 0; sent < body.length; ) {
                    int n = Math.min(16384, body.length - sent);
                    sink.write(body, sent, n);
                    sent += n;
                    final int percent = (int) (100L * sent / body.length);
                    if (progress != null) {
                        main.post(() -> progress.onProgress(percent));
                    }
                }
            }
        };
        new Thread(() -> {
            Bitmap answer = null;
            Request request = new Request.Builder().url(url).post(upload).build();
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    byte[] bytes = response.body().bytes();
                    answer = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
                answer = null;
            }
            final Bitmap done = answer;
            main.post(() -> result.onResult(done));
        }).start();
    }

    private void showResult(Bitmap answer) {
        if (!processing) {
            return;
        }
        processing = false;
        progressBar.setVisibility(GONE);
        if (answer == null) {
            statusView.setText(R.string.square_enhance_failed);
            return;
        }
        result = width > 0 && height > 0 ? Bitmap.createScaledBitmap(answer, width, height, true) : answer;
        if (result != answer) {
            answer.recycle();
        }
        imageView.setImageBitmap(result);
        statusView.setText("");
        applyView.setEnabled(true);
    }

    /** Back while the server works stops waiting (and closes the panel when set to); false otherwise. */
    public boolean onBackKey() {
        if (!processing) {
            return false;
        }
        processing = false;
        progressBar.setVisibility(GONE);
        if (backToList && listener != null) {
            listener.onClose();
        }
        return true;
    }
}
