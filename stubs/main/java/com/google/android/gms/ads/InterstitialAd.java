package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (ad network, not rebuilt here).
 */
public final class InterstitialAd {
}
