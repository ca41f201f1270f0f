package com.pelnotra.mp3playerdownload.Util;

/**
 * Stand-in for the ad network's interstitial manager (ad network, not rebuilt here): shows nothing.
 */
public class AdManager {

    public static void interstitialShow(int count) {
    }
}
