// Stand-in for the Google User Messaging Platform (consent) SDK used by the app, not the real
// SDK: only the members the app calls, with plain bodies. Consent is never required here.
package com.google.android.ump;

/**
 * Parameters of a consent info update. The stand-in ignores them.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
