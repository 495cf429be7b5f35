/*
 * Lets the user keep a circle of the photo sharp and blur the rest. The activity owns the source
 * photo and a blurred copy rebuilt by makeBlur. ShapeView reads both, plus radius(), through its
 * activity field, and holds the circle's centre as fractions of the photo's width and height.
 * render() combines them at the photo's full size, both for each draw and for the OK result.
 */
package com.miribex.blurimage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.miribex.blurimage.res.SwapImageBlurBitmap;
import com.miribex.stylefx.SwapBitmap;
import com.miribex.stylephotocollage.R;

import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;

/**
 * The photo (from SwapImageBlurBitmap) blurred outside a circle that the user drags, and sizes with
 * the size slider; the blur slider sets the blur. OK puts the result in SwapBitmap and answers
 * RESULT_OK.
 */
public class ShapeBlurActivity extends FragmentActivity {
    private Bitmap source;
    private Bitmap blurred;
    private ShapeView shapeView;
    private SeekBar blurSeekBar;
    private SeekBar sizeSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur);
        // Without a usable photo there is nothing to blur, so the activity closes before any view
        // is wired.
        source = SwapImageBlurBitmap.getSwapBitmap();
        if (source == null || source.isRecycled()) {
            finish();
            return;
        }
        shapeView = findViewById(R.id.shape_view);
        blurSeekBar = findViewById(R.id.shape_blur_seekbar);
        sizeSeekBar = findViewById(R.id.shape_size_seekbar);
        // Must be set before the view draws or is touched; until then onDraw and onTouchEvent do
        // nothing.
        shapeView.activity = this;
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The blur is redone once when the finger lifts, not on every slider step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                makeBlur();
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Size changes need only a redraw, because radius() reads the slider each time.
                shapeView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.shape_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.shape_ok).setOnClickListener(v -> {
            // render() returns a new full-size bitmap, which is handed to SwapBitmap rather than
            // recycled here.
            SwapBitmap.setSwapBitmap(render());
            setResult(RESULT_OK);
            finish();
        });
        makeBlur();
    }

    /** The blurred copy at the slider's radius (1 to 25 px of the photo's size). */
    private void makeBlur() {
        // The blur works on a mutable ARGB_8888 copy, so the source stays sharp for render().
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap old = blurred;
        // The radius is progress divided by 4, never below 1: progress 60 gives 15, and 0 to 7 all
        // give 1.
        blurred = FastBlurFilter.blur(copy, Math.max(1, blurSeekBar.getProgress() / 4), true);
        // The previous copy is freed only if it is a different object from the new one.
        if (old != null && old != blurred) {
            old.recycle();
        }
        shapeView.invalidate();
    }

    /** The circle's radius in photo pixels: the size slider's share of the shorter side. */
    float radius() {
        // The factor runs from 0.1 at progress 0 to 0.6 at progress 100; a 1000x800 photo at
        // progress 50 gets 800 × 0.35 = 280 px.
        return Math.min(source.getWidth(), source.getHeight()) * (0.1f + sizeSeekBar.getProgress() / 100f * 0.5f);
    }

    /** The blurred photo with the sharp photo inside the circle. */
    Bitmap render() {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Drawing into the full output rect stretches the blurred copy to the photo's size should
        // the two differ.
        canvas.drawBitmap(blurred, null, new RectF(0, 0, out.getWidth(), out.getHeight()), null);
        Path circle = new Path();
        // The centre fractions become photo pixels: centreX 0.5 on a 1000 px wide photo is x 500.
        circle.addCircle(shapeView.centerX * source.getWidth(), shapeView.centerY * source.getHeight(), radius(), Path.Direction.CW);
        // Only the circle is painted over, so the sharp source shows inside it and the blur stays
        // outside.
        canvas.clipPath(circle);
        canvas.drawBitmap(source, 0, 0, null);
        return out;
    }

    /** Shows the result fitted in the view, with the circle's edge; a drag moves the circle. */
    public static class ShapeView extends View {
        ShapeBlurActivity activity;
        /**
         * Centre as fractions of the photo, from 0 to 1; 0.5, 0.5 starts the circle in the middle.
         */
        float centerX = 0.5f;
        float centerY = 0.5f;
        private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);

        public ShapeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            edge.setStyle(Paint.Style.STROKE);
            edge.setColor(Color.WHITE);
            edge.setStrokeWidth(3);
        }

        private RectF fit() {
            Bitmap src = activity.source;
            // Scales the photo to fit inside the view and centres it: a 1000x800 photo in a
            // 1080x1920 view scales by min(1.08, 2.4) = 1.08 to 1080x864, starting 528 px from the
            // top.
            float s = Math.min(getWidth() / (float) src.getWidth(), getHeight() / (float) src.getHeight());
            float w = src.getWidth() * s, h = src.getHeight() * s;
            return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Before the first blur or before layout there is nothing to fit, so nothing is drawn.
            if (activity == null || activity.blurred == null || getWidth() == 0) {
                return;
            }
            RectF r = fit();
            // Each draw renders a full-size bitmap and recycles it straight after drawing it.
            Bitmap shown = activity.render();
            canvas.drawBitmap(shown, null, r, null);
            shown.recycle();
            // The radius is in photo pixels, so it is scaled by the same factor as the photo.
            float s = r.width() / activity.source.getWidth();
            canvas.drawCircle(r.left + centerX * r.width(), r.top + centerY * r.height(), activity.radius() * s, edge);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (activity == null || getWidth() == 0) {
                return false;
            }
            RectF r = fit();
            // Every touch event, the first down included, moves the centre to the finger, clamped
            // so it stays on the photo even when the touch lands in the border around it.
            centerX = Math.max(0, Math.min(1, (event.getX() - r.left) / r.width()));
            centerY = Math.max(0, Math.min(1, (event.getY() - r.top) / r.height()));
            invalidate();
            // Returning true keeps the move events coming for the rest of the gesture.
            return true;
        }
    }
}
