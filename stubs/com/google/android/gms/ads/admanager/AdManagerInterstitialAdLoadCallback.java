// Plain stand-in for the Google Mobile Ads SDK: the interstitial load callback; no ads are
// fetched or shown.
package com.google.android.gms.ads.admanager;

public abstract class AdManagerInterstitialAdLoadCallback {
    /** Called with the loaded interstitial. Does nothing unless overridden. */
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }
}
