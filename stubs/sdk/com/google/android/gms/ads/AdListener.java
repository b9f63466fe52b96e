// Stand-in for the Google Mobile Ads SDK used by the app, not the real SDK: only the members the
// app calls, with plain bodies.
package com.google.android.gms.ads;

/**
 * Receives the load result of an AdView. Both callbacks do nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
