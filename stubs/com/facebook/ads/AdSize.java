// Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad ever fills.
package com.facebook.ads;

/** A banner size; the width follows the container. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "height " + height + "dp";
    }
}
