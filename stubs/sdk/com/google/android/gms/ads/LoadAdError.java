// Stand-in for the Google Mobile Ads SDK used by the app, not the real SDK: only the members the
// app calls, with plain bodies.
package com.google.android.gms.ads;

/**
 * The error of a failed ad load. The stand-in's AdView always loads, so it never creates one.
 */
public class LoadAdError {
}
