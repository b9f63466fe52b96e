// Stand-in for the Google Mobile Ads SDK used by the app, not the real SDK: only the members the
// app calls, with plain bodies.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Banner size in dp. The adaptive size of the stand-in keeps the given width and a fixed height.
 */
public final class AdSize {
    /** Fixed banner height in dp of the stand-in's adaptive size */
    private static final int ANCHORED_ADAPTIVE_BANNER_HEIGHT_DP = 50;

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @param context コンテキスト
     * @param width 幅(dp)
     * @return width dp wide, with the stand-in's fixed banner height
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, ANCHORED_ADAPTIVE_BANNER_HEIGHT_DP);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
    }
}
