// Stand-in for the Google Mobile Ads SDK used by the app, not the real SDK: only the members the
// app calls, with plain bodies.
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in's request carries nothing.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
