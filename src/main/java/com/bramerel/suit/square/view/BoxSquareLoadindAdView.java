/*
 * Shows or hides itself through its visibility, and isShow reports whether it is visible now; GONE
 * also frees its space in the layout.
 */
package com.bramerel.suit.square.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A full-screen "loading ad" curtain shown while a rewarded ad is awaited. */
public class BoxSquareLoadindAdView extends TextView {

    public BoxSquareLoadindAdView(Context context) {
        super(context);
        setText("Loading ad…");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xcc000000);
        // Being clickable, it takes the taps, so the views behind it get none while it is showing.
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }
}
