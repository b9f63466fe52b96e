package com.lantaro.lifeofsnufkin.matomereader;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Holds one banner AdView and loads it from three ad units in turn: high, then mid, then low.
 * The first unit that loads gives the banner.
 */
public class AllRangeAdViewContainer {
    /** The AdView being loaded or shown; null after destroy() or when all units failed */
    private AdView mAdView;

    /**
     * Receives the result of loadAd.
     */
    public interface OnChangedAdViewEventListener {
        /**
         * A unit has loaded; the caller shows this view.
         * @param adView the loaded AdView
         */
        void onChangedAdView(AdView adView);

        /**
         * All three units failed to load.
         */
        void onFailedToReloadAd();
    }

    /**
     * Loads a banner with the high unit id, falling back to the mid and then the low one when a
     * unit fails to load.
     * @param activity the activity
     * @param adSize the banner size
     * @param highId the ad unit id tried first
     * @param midId the ad unit id tried second
     * @param lowId the ad unit id tried last
     * @param listener receives the result
     */
    public void loadAd(Activity activity, AdSize adSize, String highId, String midId, String lowId,
            OnChangedAdViewEventListener listener) {
        // Releases any banner from an earlier call first. mAdView is overwritten below, so without
        // this the old view would never be destroyed.
        destroy();
        loadAd(activity, adSize, new String[]{highId, midId, lowId}, 0, listener);
    }

    /**
     * Tries unitIds[index]; each failure moves on to index + 1. One call makes at most
     * unitIds.length requests, one AdView at a time.
     */
    private void loadAd(final Activity activity, final AdSize adSize, final String[] unitIds,
            final int index, final OnChangedAdViewEventListener listener) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitIds[index]);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onChangedAdView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The failed view is destroyed and cleared, so pause, resume and destroy skip it
                // until the next unit's view is stored.
                adView.destroy();
                mAdView = null;
                // With three ids, a failure at index 2 gives 3 < 3, which is false, so the
                // listener gets onFailedToReloadAd.
                if (index + 1 < unitIds.length) {
                    loadAd(activity, adSize, unitIds, index + 1, listener);
                } else {
                    listener.onFailedToReloadAd();
                }
            }
        });
        // Stored before loading starts, so pause, resume and destroy also reach a view that is
        // still loading.
        mAdView = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * mAdView is null after destroy() or after every unit failed, hence the null checks here and
     * below.
     */
    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
}
