/*
 * Picks the picture in onCreate: a "uri" extra is decoded by BitmapCropper to fit the screen,
 * without blocking onCreate; otherwise the Application's swap bitmap is shown as it is; with
 * neither, a toast. The share button shares the Uri; on the swap path it first saves a JPEG into
 * the pictures folder under "CollageMaker" and keeps the new Uri, so later taps share it without
 * saving again. Every show and share is logged with the intent's extras, except "uri". onDestroy
 * recycles only the bitmap this screen decoded itself.
 */
package com.miribex.stylephotocollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;
import com.miribex.stylephotocollage.R;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import crop.BitmapCropper;
import crop.BitmapCropListener;
import save.BitmapSaver;
import save.SaveCallback;
import util.DensityUtil;

/**
 * Shows an editor's result and shares it. The newer editors save first and pass the saved
 * picture's Uri as "uri"; the older ones pass nothing and leave the picture in the Application's
 * swap bitmap, which is saved when it is first shared. The other extras ("share_from", ...) only
 * label the events.
 */
public class ShareActivity extends Activity {

    private ImageView imageView;
    /**
     * Comes from the extra or from the first successful save; while it is null, a share tap saves
     * the swap bitmap.
     */
    private Uri imageUri;
    /**
     * Only this decoded bitmap belongs to the screen; the swap bitmap is shown but never recycled
     * here.
     */
    private Bitmap loadedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imageView = (ImageView) findViewById(R.id.share_image);
        logEvent("show");

        String uriString = getIntent().getStringExtra("uri");
        if (uriString != null) {
            imageUri = Uri.parse(uriString);
            // The result is sized to the screen; a null bitmap, or a callback that arrives after
            // the screen is destroyed, shows no_image and leaves the view empty.
            BitmapCropper.crop(this, imageUri, DensityUtil.getScreenSize(this), new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap == null || isDestroyed()) {
                        Toast.makeText(ShareActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
                        return;
                    }
                    loadedBitmap = bitmap;
                    imageView.setImageBitmap(bitmap);
                }
            });
        } else if (StylePhotoCollageApplication.getSwapBitmap() != null) {
            imageView.setImageBitmap(StylePhotoCollageApplication.getSwapBitmap());
        } else {
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
        }

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("share");
                // The Uri comes first; with neither a Uri nor a swap bitmap, a tap only logs the
                // event.
                if (imageUri != null) {
                    share(imageUri);
                } else if (StylePhotoCollageApplication.getSwapBitmap() != null) {
                    saveSwapBitmapAndShare();
                }
            }
        });
    }

    /**
     * Runs on each tap until a save succeeds; a failure leaves imageUri null, so the next tap
     * tries to save again.
     */
    private void saveSwapBitmapAndShare() {
        // A JPEG keeps no transparency: a collage with no background is laid on white, as in the frame editor.
        Bitmap swap = StylePhotoCollageApplication.getSwapBitmap();
        // A copy of the same size, so pixels that are transparent in the swap bitmap end up white.
        Bitmap picture = Bitmap.createBitmap(swap.getWidth(), swap.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        new Canvas(picture).drawBitmap(swap, 0, 0, null);
        BitmapSaver.save(this, picture, SaveDIR.PICTURES, "CollageMaker",
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(ShareActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        imageUri = uri;
                        share(uri);
                    }
                });
    }

    private void share(Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked from the chooser read the image behind the Uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_to)));
    }

    private void logEvent(String action) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("action", action);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Every other extra is stored as String.valueOf of its value; an int 3 becomes "3"
                // and a null value becomes "null".
                if (!key.equals("uri")) {
                    event.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        Analytics.logEvent("share", event);
    }

    @Override
    protected void onDestroy() {
        // The view is cleared first so it never keeps a bitmap that has been recycled.
        imageView.setImageBitmap(null);
        if (loadedBitmap != null) {
            loadedBitmap.recycle();
            loadedBitmap = null;
        }
        super.onDestroy();
    }
}
