/*
 * Takes the picture from SwapBitmap once, in onCreate, and redraws a filtered copy into the
 * preview each time a slider moves. Brightness and contrast progress are shifted by 100, so a
 * progress of 100 means unchanged, while saturation is passed as it is. OK stores the shifted
 * values in AdjustConfig before it answers RESULT_OK.
 */
package com.miribex.stylefx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.miribex.stylephotocollage.R;

/**
 * Brightness, contrast and saturation of the picture in SwapBitmap, previewed as the sliders move.
 * OK keeps the values (AdjustConfig.getAdjustfilter) and answers RESULT_OK; back answers nothing.
 */
public class AdjustActivity extends FragmentActivity {
    /**
     * Can be null or already recycled; showPreview then returns and leaves the preview unchanged.
     */
    private Bitmap source;
    private ImageView preview;
    private SeekBar brightness;
    private SeekBar contrast;
    private SeekBar saturation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);
        source = SwapBitmap.getSwapBitmap();
        preview = findViewById(R.id.adjust_preview);
        brightness = findViewById(R.id.adjust_brightness);
        contrast = findViewById(R.id.adjust_contrast);
        saturation = findViewById(R.id.adjust_saturation);
        // One listener serves all three sliders, and every progress change, from the user or from
        // code, redraws the whole preview; touch start and stop are ignored.
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightness.setOnSeekBarChangeListener(change);
        contrast.setOnSeekBarChangeListener(change);
        saturation.setOnSeekBarChangeListener(change);
        findViewById(R.id.adjust_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.adjust_ok).setOnClickListener(v -> {
            // The same shift as the preview, so what is stored matches what was shown; a
            // brightness progress of 150 is stored as 50.
            AdjustConfig.set(brightness.getProgress() - 100, contrast.getProgress() - 100, saturation.getProgress());
            setResult(RESULT_OK);
            finish();
        });
        // The first preview uses the sliders' starting progress from the layout.
        showPreview();
    }

    private void showPreview() {
        if (source == null || source.isRecycled()) {
            return;
        }
        // Each call draws the source into a new bitmap of the same size, so the source itself is
        // never changed.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // With brightness 100, contrast 150 and saturation 100 as progress, the values are 0, 50
        // and 100: channels are scaled by 1.5 with an offset of 128 × (1 − 1.5) = −64, so mid-grey
        // 128 stays 128.
        paint.setColorFilter(new ColorMatrixColorFilter(AdjustConfig.matrix(brightness.getProgress() - 100,
                contrast.getProgress() - 100, saturation.getProgress())));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        preview.setImageBitmap(out);
    }
}
