/*
 * Download dialog view that reports user actions and completion through a DownloadListener. The
 * constructor inflates the layout and wires the progress bar's completion, the close button and
 * the apply text to that listener. It then checks connectivity once, showing a toast and recording
 * a flag when the device is offline. Callers drive it through setProgress, which shows the spinner
 * and hides the apply text, and through setTextString, which swaps them back.
 */
package com.bramerel.suit.collage.widget.sticker_online;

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

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.online.CollageRoundedRectProgressBar;

public class CollageViewStickerDownloading extends LinearLayout {

    private Context context;
    private TextView statusText;
    private CollageRoundedRectProgressBar downloadProgress;
    private ProgressBar progressBar;
    private TextView  applyText;
    private FrameLayout adContainer;
    /**
     * Starts true and is set false only by checkNetwork; nothing here sets it back to true.
     */
    private boolean networkNormal = true;
    private com.bramerel.suit.collage.widget.sticker_online.CollageViewStickerDownloading.DownloadListener applyListener = null;
    public CollageViewStickerDownloading(Context context) {
        super(context);
        this.context = context;
          // Views are inflated before the network check, so the dialog is built even when it is
          // offline.
          initViews();
     checkNetwork();
    }

    public void checkNetwork()
    {
        boolean isAvailable =  isNetworkAvailable(context);
        if (!isAvailable)
        {
            Toast.makeText(context,"please open the network!",Toast.LENGTH_SHORT).show();
            networkNormal = false;
        }
    }

    public void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.collage_sticker_download_dialog,this,true);
         adContainer = findViewById(R.id.adnativeLayout);
        statusText = findViewById(R.id.download_status);
        statusText.setText("DownLoading");
        downloadProgress = findViewById(R.id.download_progress);
        // Reaching full progress updates the status text and then dismisses, through the same
        // onDismiss callback as the close button.
        downloadProgress.setonProgressListner(new CollageRoundedRectProgressBar.ProgressListener() {
            @Override
            public void onProgressComplete() {
                statusText.setText("Download Completed!");
                if (applyListener!= null){
                    applyListener.onDismiss();
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(   new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyListener!= null){
                    applyListener.onDismiss();
                }
            }
        });
         progressBar = (ProgressBar)findViewById(R.id.progress_bar);
         applyText = (TextView)findViewById(R.id.apply);
         applyText.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(applyListener!= null){
                     applyListener.onApply();
                 }
             }
         });

    }



    /**
     * Returns true only when the Wi-Fi or the mobile NetworkInfo reports connected. A null
     * context, or neither network connected, gives false, and other network types are not
     * consulted.
     */
    public boolean isNetworkAvailable(Context context) {

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mGPRS = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mWifi != null && mWifi.isConnected()) || (mGPRS != null && mGPRS.isConnected()))
                return true;
        }

        return false;
    }


    /**
     * Showing progress also shows the spinner and hides the apply text until setTextString
     * reverses it.
     */
    public void setProgress(int progress)
    {
        downloadProgress.setProgress(progress);
        progressBar.setVisibility(VISIBLE);
        applyText.setVisibility(GONE);
    }

    public void setTextString(String text)
    {
        progressBar.setVisibility(GONE);
        applyText.setVisibility(VISIBLE);
    }

    public void clearAdContainer()
    {
        adContainer.removeAllViews();
    }

    public void resetProgress(){
        downloadProgress.reset();
    }

    public boolean getIsNetWorkNormal()
    {
        return  networkNormal;
    }

    /**
     * Passing null turns every callback into a no-op, because each use checks for null.
     */
    public void setOnApplyClicked(com.bramerel.suit.collage.widget.sticker_online.CollageViewStickerDownloading.DownloadListener applyListener1) {
        this.applyListener = applyListener1;
    }

    /**
     * onDismiss fires from the close button or from progress completion, and onApply fires from
     * the apply text.
     */
    public interface DownloadListener {
        void onDismiss();
        void onApply();

    }



}
