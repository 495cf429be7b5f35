// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad ever fills.
package com.google.android.gms.ads;

/** An ad request. It carries nothing: the stand-in never asks a server for an ad. */
public final class AdRequest {

    /** The error code every load reports: the request went through but no ad filled it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
