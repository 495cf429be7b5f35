// Stand-in for the Facebook Audience Network SDK, which no registry serves: no ad ever fills.
package com.facebook.ads;

/** An ad unit, handed back to the listener with each event. */
public interface Ad {

    void loadAd();

    void destroy();
}
