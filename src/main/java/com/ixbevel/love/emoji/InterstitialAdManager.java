/*
 * Holds one static interstitial ad for the whole process. The first load creates it, and every
 * later load requests a fresh ad on the same object. isLoaded reports whether an ad is ready, and
 * show displays it.
 */
package com.ixbevel.love.emoji;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad that the screens share: the home screen starts loading it, and
 * the sticker screen shows it on back press and loads the next one.
 */
public class InterstitialAdManager {

    private static InterstitialAd interstitialAd;

    public static void load(Context context) {
        if (interstitialAd == null) {
            // The application context keeps this process-long static ad from holding on to the
            // activity that first loaded it.
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(context.getString(R.string.interestial_id));
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Relies on load having created the ad, so callers check isLoaded first.
     */
    public static void show() {
        interstitialAd.show();
    }
}
