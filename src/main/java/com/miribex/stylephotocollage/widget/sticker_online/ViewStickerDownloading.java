/*
 * A download progress panel. It inflates its layout, checks connectivity once at construction, and
 * shows either a loading bar or a retry label next to a rounded progress bar. Callers push
 * progress through setProgress and switch to the retry state through setTextString. Bar
 * completion, the close button and the retry label are reported through DownloadingListener.
 */
package com.miribex.stylephotocollage.widget.sticker_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.stylephotocollage.widget.sticker_online.online.RoundedRectProgressBar;
import com.effect.ai.R;
import network.NetworkUtils;

public class ViewStickerDownloading extends LinearLayout {
    private TextView titleText;
    private FrameLayout container;
    private RoundedRectProgressBar progressBar;
    /**
     * Starts true; only checkNetwork changes it, setting it false when there is no connection, and
     * nothing sets it back to true.
     */
    private boolean isNetworkNormal = true;

    private Context context;

    private TextView retryText;
    private ProgressBar loadingBar;

    public ViewStickerDownloading(Context context) {
        super(context);
        this.context = context;
        initViews();
        checkNetwork();
    }

    public void checkNetwork() {
        if (!NetworkUtils.isConnected(context)) {
            Toast.makeText(this.context, "please open the network!", Toast.LENGTH_SHORT).show();
            isNetworkNormal = false;
        }
    }

    public void initViews() {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sticker_view_downloading, this, true);

        container = (FrameLayout) findViewById(R.id.container);

        titleText = (TextView) findViewById(R.id.tip);
        titleText.setText("DownLoading");
        progressBar = (RoundedRectProgressBar) findViewById(R.id.progressBar);
        // The title changes and onDownloadCompleted fires when the bar itself reports completion
        // through this listener, not when setProgress is called.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressListener() {

            @Override
            public void onComplete() {
                titleText.setText("Download Completed!");
                if (applyListener != null) {
                    applyListener.onDownloadCompleted();
                }
            }
        });
        // The close button also reports onDownloadCompleted, so a listener cannot tell closing
        // apart from a finished download.
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (applyListener != null) {
                    applyListener.onDownloadCompleted();
                }
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
        retryText = (TextView) findViewById(R.id.retry);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applyListener != null) {
                    applyListener.onRetry();
                }
            }
        });
    }

    public void setProgress(final int progress) {
        progressBar.setProgress(progress);
        // Each progress update puts the view back into the loading state and hides the retry
        // label.
        loadingBar.setVisibility(VISIBLE);
        retryText.setVisibility(GONE);
    }

    public void setTextString(final String text) {
        // Switches to the retry state, reversing the visibility changes made by setProgress.
        loadingBar.setVisibility(GONE);
        retryText.setVisibility(VISIBLE);
    }

    public void clearContainer() {
        container.removeAllViews();
    }

    public void resetProgress() {
        progressBar.startAnimation();
    }

    public boolean getIsNetWorkNormal() {
        return isNetworkNormal;
    }

    /**
     * Null until setOnApplyClicked is called; every callback above checks it, so events before
     * then are dropped.
     */
    private DownloadingListener applyListener = null;

    public interface DownloadingListener {
        void onDownloadCompleted();

        void onRetry();
    }

    public void setOnApplyClicked(DownloadingListener listener) {
        this.applyListener = listener;
    }
}
