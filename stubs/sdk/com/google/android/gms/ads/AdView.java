// Stand-in for the Google Mobile Ads SDK used by the app, not the real SDK: only the members the
// app calls, with plain bodies. It shows no ads: a loaded banner is a solid bar with the word "AD".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner view. loadAd always succeeds: it shows the placeholder bar in the height of the ad size
 * and then tells the listener that the ad loaded.
 */
public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * The unit id is ignored here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x60, 0x7D, 0x8B));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                mAdSize.getHeightInPixels(getContext())));
        if (mAdListener != null) {
            // Called synchronously within loadAd; the real SDK reports loading asynchronously.
            mAdListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Drops the placeholder and the listener.
     */
    public void destroy() {
        removeAllViews();
        mAdListener = null;
    }
}
