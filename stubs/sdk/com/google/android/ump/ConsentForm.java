// Stand-in for the Google User Messaging Platform (consent) SDK used by the app, not the real
// SDK: only the members the app calls, with plain bodies. Consent is never required here.
package com.google.android.ump;

/**
 * Consent form. The stand-in never has one to show; only its dismissal listener is used.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /**
         * @param formError null when the form was dismissed, or not required, without an error
         */
        void onConsentFormDismissed(FormError formError);
    }
}
