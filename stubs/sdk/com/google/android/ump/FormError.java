// Stand-in for the Google User Messaging Platform (consent) SDK used by the app, not the real
// SDK: only the members the app calls, with plain bodies. Consent is never required here.
package com.google.android.ump;

/**
 * Error of a consent request or form. The stand-in never fails, so it never creates one.
 */
public class FormError {
}
