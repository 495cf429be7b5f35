package com.miribex.lib.view.superimage;

/** Hears that a SuperImageView was touched; selected is true when the touch selected it. */
public interface OnSuperImageViewTouchedListener {
    void onTouching(boolean selected, SuperImageView view);
}
