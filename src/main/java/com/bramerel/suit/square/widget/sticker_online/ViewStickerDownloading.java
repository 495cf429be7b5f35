/*
 * Content view for a sticker download dialog: it inflates its layout, shows download progress on a
 * rounded progress bar alongside a spinner, and reports close, completion and apply clicks to a
 * DownloadListener. The constructor checks connectivity once; when offline it shows a toast and
 * clears networkNormal, which callers read through getIsNetWorkNormal. setProgress and
 * setTextString swap between the spinner and the apply text, so the dialog shows one or the other.
 */
package com.bramerel.suit.square.widget.sticker_online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.online.SquareRoundedRectProgressBar;

public class ViewStickerDownloading extends LinearLayout {

    private Context context;
    private FrameLayout adContainer;
    private TextView statusText;
    private SquareRoundedRectProgressBar progressBar;
    private ProgressBar loadingBar;
    /**
     * Starts true and is only ever set to false, by checkNetwork.
     */
    private boolean networkNormal = true;
    private TextView applyText;
    public interface DownloadListener {
        void onDownloadClose();

        void onApplyClicked();
    }

    public ViewStickerDownloading(Context context) {
        super(context);
        this.context = context;
        initViews();
        checkNetwork();
    }

    private DownloadListener applyListener = null;

    public void checkNetwork() {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
            networkNormal = false;
        }
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.square_view_sticker_download_dialog, this, true);
        adContainer = findViewById(R.id.adnativeLayout);
        statusText = findViewById(R.id.download_status);
        statusText.setText("DownLoading");
        progressBar = findViewById(R.id.download_progress);
        // Finishing the progress bar updates the status text and reports onDownloadClose, the same
        // callback the close button sends.
        progressBar.setonProgressListner(new SquareRoundedRectProgressBar.OnProgressFinishListener() {
            @Override
            public void onFinished() {
                statusText.setText("Download Completed!");
                if (applyListener != null) {
                    applyListener.onDownloadClose();
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyListener != null) {
                    applyListener.onDownloadClose();
                }
            }
        });
        loadingBar = findViewById(R.id.progress_bar);
        applyText = findViewById(R.id.apply);
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyListener != null) {
                    applyListener.onApplyClicked();
                }
            }
        });
    }

    /**
     * Wi-Fi is checked first and mobile second. The result is true when either reports connected,
     * and false for a null context or when neither does.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                return true;
            }
            return mobileNetwork != null && mobileNetwork.isConnected();
        }
        return false;
    }

    /**
     * While progress updates arrive, the spinner shows and the apply text is hidden; setTextString
     * switches back.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        loadingBar.setVisibility(View.VISIBLE);
        applyText.setVisibility(View.GONE);
    }

    public void setTextString(String text) {
        loadingBar.setVisibility(View.GONE);
        applyText.setVisibility(View.VISIBLE);
    }

    public void removeAdViews() {
        adContainer.removeAllViews();
    }

    public void resetProgress() {
        progressBar.startAnimation();
    }

    public boolean getIsNetWorkNormal() {
        return networkNormal;
    }
    public void setOnApplyClicked(DownloadListener listener) {
        this.applyListener = listener;
    }
}
