/*
 * Five-star rating widget that first plays a Lottie animation, then after 1800 ms swaps to a row
 * of grey stars and shakes the fifth one. Pressing a star shows a light image on a grey star, and
 * releasing it calls updateRating. updateRating paints stars left of the touched one yellow and
 * stars right of it grey, and lets updateStar decide the touched star itself. selectedStates
 * mirrors the colours (1 yellow, 0 grey) and is the only record of the current rating, which is
 * reported through StarSelectedListener.
 */
package com.miribex.face.rate.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.miribex.face.rate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarAnimView extends LinearLayout {

    private Context context;
    private ImageView starOne;
    private ImageView starTwo;
    private ImageView starThree;
    private ImageView starFour;
    private ImageView starFive;
    private View grayStarList;
    private LottieAnimationView lottieView;

    /**
     * Optional; when null, ratings still update on screen but nothing is reported.
     */
    private StarSelectedListener starListener;

    // One extra slot so that index + 1 is valid for the last star
    private ArrayList<Integer> selectedStates = new ArrayList(Arrays.asList(0, 0, 0, 0, 0, 0));

    public StarAnimView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Called from every touch as well as from the delayed task, so a tap before the 1800 ms delay
     * cuts the animation short; repeat calls change nothing further.
     */
    private void hideLottie() {
        lottieView.setVisibility(View.INVISIBLE);
        grayStarList.setVisibility(View.VISIBLE);
    }

    /**
     * Only a grey star (state 0) gets the light pressed image; a yellow star keeps its image while
     * pressed.
     */
    private void highlightStar(ImageView star, int count) {
        if (count == 0) {
            star.setImageResource(R.drawable.lib2_face_rate_rate_star_light);
        }
    }

    /**
     * Restores the grey image of a star (state 0) whose press was cancelled before release.
     */
    private void clearHighlight(ImageView star, int count) {
        if (count == 0) {
            star.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        }
    }

    /**
     * 设置星星为灰色
     */
    private void setStarGrey(ImageView star, int index) {
        star.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        // Keeping selectedStates in step with the image matters because updateStar and the touch
        // handlers read the state, not the drawable.
        selectedStates.set(index, 0);
    }

    /**
     * 设置星星为黄色
     */
    private void setStarYellow(ImageView star, int index) {
        star.setImageResource(R.drawable.lib2_face_rate_rate_star_yellow);
        selectedStates.set(index, 1);
    }

    /**
     * Decides the touched star. If it is already yellow (count 1) and the next slot is grey, it is
     * the current top star, so it turns grey and the rating drops to index; otherwise it turns
     * yellow and the rating becomes index + 1. With rating 3 (states 1,1,1,0,0), tapping star
     * three gives count 1 with slot 3 at 0, so star three greys and 2 is reported. Tapping star
     * two instead sees slot 2 at 1, so star two stays yellow and 2 is reported. Returns the star's
     * new state.
     */
    private int updateStar(int count, ImageView star, int index) {
        // For star five, index + 1 is 5, the spare slot that nothing here sets, so it always reads
        // 0.
        if (count == 1 && selectedStates.get(index + 1) == 0) {
            setStarGrey(star, index);
            if (starListener != null) {
                starListener.onStarSelected(index);
            }
            return 0;
        } else {
            setStarYellow(star, index);
            if (starListener != null) {
                starListener.onStarSelected(index + 1);
            }
            return 1;
        }
    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.lib2_face_rate_view_star_anim_lottie, this, true);

        starOne = (ImageView) findViewById(R.id.start1_gray);
        starTwo = (ImageView) findViewById(R.id.start2_gray);
        starThree = (ImageView) findViewById(R.id.start3_gray);
        starFour = (ImageView) findViewById(R.id.start4_gray);
        starFive = (ImageView) findViewById(R.id.start5_gray);

        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
        lottieView.setSpeed(1.5f);

        grayStarList = findViewById(R.id.gray_star_list);

        setTouchListeners();

        // After 1800 ms the animation is replaced by the grey stars and the shake starts; this
        // runs even if a touch already hid the animation.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLottie();
                startShakeAnimation();
            }
        }, 1800);
    }

    private void rotateStarFive(ValueAnimator animation) {
        int rotation = (int) animation.getAnimatedValue();
        starFive.setRotation(rotation);
    }

    private void startShakeAnimation() {
        // Six keyframes over 1000 ms with linear timing give five 200 ms segments: rotation holds
        // at 0, tilts to 20 degrees, returns, tilts again and settles at 0.
        ValueAnimator shakeAnimator = ValueAnimator.ofInt(0, 0, 20, 0, 20, 0);
        shakeAnimator.addUpdateListener(this::rotateStarFive);
        shakeAnimator.setDuration(1000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        shakeAnimator.setInterpolator(linearInterpolator);
        shakeAnimator.start();
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fresh listener instances are installed once the shake finishes; they behave the
                // same as those set in initViews.
                setTouchListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setTouchListeners() {
        starOne.setOnTouchListener(new Star1TouchListener());
        starTwo.setOnTouchListener(new Star2TouchListener());
        starThree.setOnTouchListener(new Star3TouchListener());
        starFour.setOnTouchListener(new Star4TouchListener());
        starFive.setOnTouchListener(new Star5TouchListener());
    }

    /**
     * count is the touched star's state before the tap, and rate is its 1-based position. Only the
     * slot at rate - 1 consults count; all others are forced yellow or grey. Returns the touched
     * star's new state.
     */
    private int updateRating(int count, int rate) {
        ImageView[] stars = {
                starOne,
                starTwo,
                starThree,
                starFour,
                starFive
        };

        List<ImageView> starList = new ArrayList<>(Arrays.asList(stars));

        for (int i = 0; i < 5; i++) {
            if (i < rate - 1) {
                setStarYellow(starList.get(i), i);
            } else if (i > rate - 1) {
                setStarGrey(starList.get(i), i);
            } else if (i == rate - 1) {
                // Slots after rate - 1 are greyed only in later iterations, so updateStar still
                // sees the state the next star had before this tap.
                count = updateStar(count, starList.get(i), i);
            }
        }
        return count;
    }

    public StarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The five touch handlers share one pattern, differing only in the star view, its slot and the
     * rating passed on release; this one is slot 0, rating 1.
     */
    class Star1TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideLottie();
                    highlightStar(starOne, selectedStates.get(0));
                    break;
                case MotionEvent.ACTION_UP:
                    hideLottie();
                    // Passing slot 0's current state lets updateStar tell a tap on the top yellow
                    // star, which toggles it off, from a tap on any other star.
                    updateRating(selectedStates.get(0), 1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearHighlight(starOne, selectedStates.get(0));
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    break;
            }
            // Returning true claims the gesture from ACTION_DOWN on, which the view needs in order
            // to receive the later ACTION_UP.
            return true;
        }
    }

    class Star2TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideLottie();
                    highlightStar(starTwo, selectedStates.get(1));
                    break;
                case MotionEvent.ACTION_UP:
                    hideLottie();
                    updateRating(selectedStates.get(1), 2);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearHighlight(starTwo, selectedStates.get(1));
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    class Star3TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("StarAnimView", "3星点击0");
                    hideLottie();
                    highlightStar(starThree, selectedStates.get(2));
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("StarAnimView", "3星点击1");
                    hideLottie();
                    updateRating(selectedStates.get(2), 3);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearHighlight(starThree, selectedStates.get(2));
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    class Star4TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideLottie();
                    highlightStar(starFour, selectedStates.get(3));
                    break;
                case MotionEvent.ACTION_UP:
                    hideLottie();
                    updateRating(selectedStates.get(3), 4);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearHighlight(starFour, selectedStates.get(3));
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    class Star5TouchListener implements View.OnTouchListener {
        int touchCount = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideLottie();
                    highlightStar(starFive, selectedStates.get(4));
                    break;
                case MotionEvent.ACTION_UP:
                    hideLottie();
                    // With rating 5 no star is greyed by the loop, but a repeat tap on a yellow
                    // star five finds slot 5 at 0 and lowers the rating to 4.
                    updateRating(selectedStates.get(4), 5);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearHighlight(starFive, selectedStates.get(4));
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    public void setOnStarSelectedListener(StarSelectedListener listener) {
        this.starListener = listener;
    }

    public interface StarSelectedListener {
        /**
         * count is the new rating from 0 to 5; tapping star one while it is the only yellow star
         * reports 0.
         */
        void onStarSelected(int count);
    }
}
