/*
 * Shows a full-width promotional card with one of three remote images chosen at random, plus a
 * close button and an action text. The constructor inflates the layout, takes touch focus so key
 * events arrive here, picks the image and wires the close button. showAd must then be called to
 * size the card, load the image and attach the action listener. Close and back both go only
 * through the registered callback, so the host decides how the view is removed.
 */
package com.miribex.collage.recprettymakeup;

import ac.DensityUtil;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;
import com.bumptech.glide.Glide;

import java.util.Random;

import s1.AppLauncher;
import t1.EventLogger;

public class RecPrettyMakeup extends FrameLayout {

    private Context context;

    private FrameLayout adContainer;
    private ImageView adImage;
    private ImageView closeButton;
    private TextView actionText;

    private RecPrettyMakeupCallBack callback;

    /**
     * Indexed by imageIndex, which nextInt(3) draws from 0 to 2, so this array must keep at least
     * three entries and any beyond the third are never shown.
     */
    private String[] imageUrls = {
            "https://cdn.example/ad_library/styleinstabox/img_ad_prettycamera1.png",
            "https://cdn.example/ad_library/styleinstabox/img_ad_prettycamera2.png",
            "https://cdn.example/ad_library/styleinstabox/img_ad_prettycamera3.png"
    };

    private int imageIndex = 0;

    private static String targetPackage = "photo.photoeditor.snappycamera.prettymakeup";

    public RecPrettyMakeup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_rec_prettymakeup, this, true);

        // Taking focus lets onKeyDown below receive the back key while this view is on screen.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();

        Random random = new Random();
        imageIndex = random.nextInt(3);

        adContainer = findViewById(R.id.rec_ad_container);
        adImage = findViewById(R.id.rec_ad_image);

        closeButton = findViewById(R.id.rec_close);
        closeButton.setColorFilter(0xFF2D2D2D);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        actionText = findViewById(R.id.rec_action_text);
        EventLogger.logEvent(context, "init", "rec_ad_init");
    }

    public void launchTargetApp() {
        AppLauncher.openApp(context, targetPackage);
        // Clears the shared AppOpenManager flag right after handing the package name to
        // AppLauncher.
        AppOpenManager.adShowEnabled  = false;
    }

    public void showAd() {
        EventLogger.logEvent(context, "init", "rec_ad_show");
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name carries the image index, so clicks are logged separately per
                // image.
                EventLogger.logEvent(context, "index_" + imageIndex, "btn");
                launchTargetApp();
            }
        });

        // Card width is the screen width less 10 dp, and the height keeps a 720:500 ratio; if
        // dip2px turns 10 dp into 30 px on a 1080 px screen, width is 1050 and height is 1050 *
        // 500 / 720 = 729 after truncation.
        int width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10.0f);
        int height = (int) (width * 500.0f / 720f);
        adContainer.getLayoutParams().width = width;
        adContainer.getLayoutParams().height = height;

        Glide.with(context)
                .load(imageUrls[imageIndex])
                .into(adImage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("xlb", "onKeyDown: view");
        // Back is consumed even when no callback is set; any other key returns false so it passes
        // on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callback != null) {
                callback.onClose();
            }
            return true;
        }

        return false;
    }

    public boolean getApkExist() {
        return AppLauncher.isInstalled(context, targetPackage);
    }

    public void setOnRecPrettyMakeupCallBack(RecPrettyMakeupCallBack callback) {
        this.callback = callback;
    }

    public interface RecPrettyMakeupCallBack {
        void onClose();
    }
}
