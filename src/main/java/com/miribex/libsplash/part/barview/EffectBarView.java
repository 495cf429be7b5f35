/*
 * Shows a scrollable bar of fourteen splash shape buttons plus an original button and relays
 * choices to a BarChangeListener. initViews looks up the fourteen EffectSelectView children, gives
 * each a pair of drawables and a ShapeClickHandler carrying its 1-based number, and wires the
 * ly_ori view. Handlers report the number through onShapeChanged and, on a selection that differs
 * from selectedShape, restyle all fourteen buttons with styleMode. initViews must run before the
 * other methods, since applyStyleMode and showShapeImage dereference the shape fields.
 */
package com.miribex.libsplash.part.barview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.miribex.libsplash.R;

public class EffectBarView extends LinearLayout {

    private BarChangeListener barListener;

    /**
     * Shape buttons 1 to 14 in order, looked up by initViews; they are null until it runs.
     */
    private EffectSelectView shapeView1, shapeView2, shapeView3, shapeView4, shapeView5, shapeView6, shapeView7,
            shapeView8, shapeView9, shapeView10, shapeView11, shapeView12, shapeView13, shapeView14;

    /**
     * Assigned only here, so every restyle in this class applies STYLE_1.
     */
    private EffectSelectView.StyleBtnMode styleMode = EffectSelectView.StyleBtnMode.STYLE_1;

    /**
     * Listener attached to one shape button; index is that button's 1-based number, the value
     * passed to onShapeChanged.
     */
    private class ShapeClickHandler implements EffectSelectView.OnSplashClickListener {

        private int index = 0;

        public ShapeClickHandler(int index) {
            this.index = index;
        }

        @Override
        public void onSelected() {
            // Reports first, then restyles only when the choice moves to a different shape, then
            // records it. Because selectedShape starts at 0 and indexes run 1 to 14, the first
            // selection always restyles; selecting shape 3 twice in a row restyles once.
            if (barListener != null) {
                barListener.onShapeChanged(index);
            }
            if (selectedShape != this.index) {
                applyStyleMode();
            }
            selectedShape = this.index;
        }

        @Override
        public void onClicked() {
            // Reports the number on every click without touching selectedShape or the button
            // styles.
            if (barListener != null) {
                barListener.onShapeChanged(index);
            }
        }
    }

    /**
     * Number of the last shape passed through onSelected; 0 until the first selection.
     */
    private int selectedShape = 0;


    /**
     * Pushes styleMode to all fourteen buttons, one call each; throws NullPointerException if
     * initViews has not run.
     */
    private void applyStyleMode() {
        shapeView1.setStyleMode(styleMode);
        shapeView2.setStyleMode(styleMode);
        shapeView3.setStyleMode(styleMode);
        shapeView4.setStyleMode(styleMode);
        shapeView5.setStyleMode(styleMode);
        shapeView6.setStyleMode(styleMode);
        shapeView7.setStyleMode(styleMode);
        shapeView8.setStyleMode(styleMode);
        shapeView9.setStyleMode(styleMode);
        shapeView10.setStyleMode(styleMode);
        shapeView11.setStyleMode(styleMode);
        shapeView12.setStyleMode(styleMode);
        shapeView13.setStyleMode(styleMode);
        shapeView14.setStyleMode(styleMode);
    }

    /**
     * Unlike the Context constructor, this one inflates nothing. initViews runs from
     * onFinishInflate, once the shape and ly_ori views are attached as this view's children.
     */
    public EffectBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are attached, so the findViewById calls in initViews can
        // find them.
        super.onFinishInflate();
        initViews();
    }

    public EffectBarView(Context context) {
        super(context);
        // Inflates the toolbar layout into this view itself and wires it at once, so this path
        // does not depend on onFinishInflate.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.splash_view_toolbar_effect, this, true);
        initViews();
    }


    public void initViews() {
        shapeView1 = (EffectSelectView) findViewById(R.id.shape1);
        shapeView2 = (EffectSelectView) findViewById(R.id.shape2);
        shapeView3 = (EffectSelectView) findViewById(R.id.shape3);
        shapeView4 = (EffectSelectView) findViewById(R.id.shape4);
        shapeView5 = (EffectSelectView) findViewById(R.id.shape5);
        shapeView6 = (EffectSelectView) findViewById(R.id.shape6);
        shapeView7 = (EffectSelectView) findViewById(R.id.shape7);
        shapeView8 = (EffectSelectView) findViewById(R.id.shape8);
        shapeView9 = (EffectSelectView) findViewById(R.id.shape9);
        shapeView10 = (EffectSelectView) findViewById(R.id.shape10);
        shapeView11 = (EffectSelectView) findViewById(R.id.shape11);
        shapeView12 = (EffectSelectView) findViewById(R.id.shape12);
        shapeView13 = (EffectSelectView) findViewById(R.id.shape13);
        shapeView14 = (EffectSelectView) findViewById(R.id.shape14);

        // Each button gets two drawables; the second, splash_s_NN, is the image showShapeImage
        // later sets on the chosen button.
        shapeView1.setBgResource(R.drawable.splash01, R.drawable.splash_s_01);
        shapeView2.setBgResource(R.drawable.splash02, R.drawable.splash_s_02);
        shapeView3.setBgResource(R.drawable.splash03, R.drawable.splash_s_03);
        shapeView4.setBgResource(R.drawable.splash04, R.drawable.splash_s_04);
        shapeView5.setBgResource(R.drawable.splash05, R.drawable.splash_s_05);
        shapeView6.setBgResource(R.drawable.splash06, R.drawable.splash_s_06);
        shapeView7.setBgResource(R.drawable.splash07, R.drawable.splash_s_07);
        shapeView8.setBgResource(R.drawable.splash08, R.drawable.splash_s_08);
        shapeView9.setBgResource(R.drawable.splash09, R.drawable.splash_s_09);
        shapeView10.setBgResource(R.drawable.splash10, R.drawable.splash_s_10);
        shapeView11.setBgResource(R.drawable.splash11, R.drawable.splash_s_11);
        shapeView12.setBgResource(R.drawable.splash12, R.drawable.splash_s_12);
        shapeView13.setBgResource(R.drawable.splash13, R.drawable.splash_s_13);
        shapeView14.setBgResource(R.drawable.splash14, R.drawable.splash_s_14);

        // Numbers run 1 to 14, matching the case labels in showShapeImage and the offset
        // arithmetic in scrollToShape.
        ShapeClickHandler handler1 = new ShapeClickHandler(1);
        ShapeClickHandler handler2 = new ShapeClickHandler(2);
        ShapeClickHandler handler3 = new ShapeClickHandler(3);
        ShapeClickHandler handler4 = new ShapeClickHandler(4);
        ShapeClickHandler handler5 = new ShapeClickHandler(5);
        ShapeClickHandler handler6 = new ShapeClickHandler(6);
        ShapeClickHandler handler7 = new ShapeClickHandler(7);
        ShapeClickHandler handler8 = new ShapeClickHandler(8);

        ShapeClickHandler handler9 = new ShapeClickHandler(9);

        ShapeClickHandler handler10 = new ShapeClickHandler(10);
        ShapeClickHandler handler11 = new ShapeClickHandler(11);
        ShapeClickHandler handler12 = new ShapeClickHandler(12);
        ShapeClickHandler handler13 = new ShapeClickHandler(13);
        ShapeClickHandler handler14 = new ShapeClickHandler(14);

        shapeView1.setOnSplashClickListener(handler1);
        shapeView2.setOnSplashClickListener(handler2);
        shapeView3.setOnSplashClickListener(handler3);
        shapeView4.setOnSplashClickListener(handler4);
        shapeView5.setOnSplashClickListener(handler5);
        shapeView6.setOnSplashClickListener(handler6);
        shapeView7.setOnSplashClickListener(handler7);
        shapeView8.setOnSplashClickListener(handler8);
        shapeView9.setOnSplashClickListener(handler9);
        shapeView10.setOnSplashClickListener(handler10);
        shapeView11.setOnSplashClickListener(handler11);
        shapeView12.setOnSplashClickListener(handler12);
        shapeView13.setOnSplashClickListener(handler13);
        shapeView14.setOnSplashClickListener(handler14);

        // The original button reports through onOriginalClicked and leaves selectedShape
        // unchanged.
        findViewById(R.id.ly_ori).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barListener != null) {
                    barListener.onOriginalClicked();
                }
            }
        });
    }

    public void showShapeImage(int splashshape) {
        // Restyles all buttons first, then sets the splash_s image on the button numbered
        // splashshape; values outside 1 to 14, including 0, only restyle. selectedShape is not
        // updated here.
        applyStyleMode();
        switch (splashshape) {
            case 1:
                shapeView1.setImageResource(R.drawable.splash_s_01);
                break;
            case 2:
                shapeView2.setImageResource(R.drawable.splash_s_02);
                break;
            case 3:
                shapeView3.setImageResource(R.drawable.splash_s_03);
                break;
            case 4:
                shapeView4.setImageResource(R.drawable.splash_s_04);
                break;
            case 5:
                shapeView5.setImageResource(R.drawable.splash_s_05);
                break;
            case 6:
                shapeView6.setImageResource(R.drawable.splash_s_06);
                break;
            case 7:
                shapeView7.setImageResource(R.drawable.splash_s_07);
                break;
            case 8:
                shapeView8.setImageResource(R.drawable.splash_s_08);
                break;
            case 9:
                shapeView9.setImageResource(R.drawable.splash_s_09);
                break;
            case 10:
                shapeView10.setImageResource(R.drawable.splash_s_10);
                break;
            case 11:
                shapeView11.setImageResource(R.drawable.splash_s_11);
                break;
            case 12:
                shapeView12.setImageResource(R.drawable.splash_s_12);
                break;
            case 13:
                shapeView13.setImageResource(R.drawable.splash_s_13);
                break;
            case 14:
                shapeView14.setImageResource(R.drawable.splash_s_14);
                break;
            default:
                break;
        }
    }

    //滑动到选中的 splash
    public void scrollToShape(final int splashshape) {
        // Both views are looked up on each call; the offset uses splashShape1's width as the step
        // for every shape.
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.ly_scroll);
        final LinearLayout shapeImg = (LinearLayout) findViewById(R.id.splashShape1);
        // A Handler built with no arguments binds to the calling thread's Looper, so this must be
        // called from a thread that has one, normally the UI thread.
        Handler x = new Handler();
        x.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The width is read when the runnable runs, 1500 ms after the call. Example: shape
                // 4 with a 120 px item width scrolls to (4 - 1) * 120 = 360 px; shape 1 scrolls to
                // 0.
                scrollView.smoothScrollTo((splashshape - 1) * shapeImg.getWidth(), 0);
            }

        }, 1500);
    }

    /**
     * Restyles all buttons only when isOnlyShowImg is false; true does nothing.
     */
    public void updateStyle(boolean isOnlyShowImg) {
        if (!isOnlyShowImg) {
            applyStyleMode();
        }
    }

    public void setOnSplashBarChangeListener(BarChangeListener listener) {
        this.barListener = listener;
    }

    public interface BarChangeListener {

        void onShapeChanged(int i);

        void onOriginalClicked();

    }

}
