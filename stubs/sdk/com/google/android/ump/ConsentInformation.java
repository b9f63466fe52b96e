// Stand-in for the Google User Messaging Platform (consent) SDK used by the app, not the real
// SDK: only the members the app calls, with plain bodies. Consent is never required here.
package com.google.android.ump;

import android.app.Activity;

/**
 * Consent state of the app. UserMessagingPlatform.getConsentInformation gives the stand-in's one.
 */
public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
