// Stand-in for the Google Mobile Ads SDK used by the app, not the real SDK: only the members the
// app calls, with plain bodies.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Banner size in dp. The adaptive size of the stand-in has a fixed height.
 */
public final class AdSize {
    /** Fixed banner height in dp of the stand-in's adaptive size */
    private static final int ANCHORED_ADAPTIVE_BANNER_HEIGHT_DP = 50;

    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    /**
     * @param context the context
     * @param width the width in dp
     * @return an adaptive size with the stand-in's fixed banner height
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width is ignored; the real SDK derives the height from it.
        return new AdSize(ANCHORED_ADAPTIVE_BANNER_HEIGHT_DP);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
    }
}
