package com.tortavio.ghostmicecatgame.ui.ads

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

class DbdInterAd(private val unitId: String, private val npa: Boolean) {

    private var interstitial: AdManagerInterstitialAd? = null

    fun loadInterstitial(activity: Activity) {
        AdManagerInterstitialAd.load(activity, unitId, buildAdRequest(npa),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    interstitial = interstitialAd
                }
            })
    }

    /**
     * Shows the loaded interstitial and starts loading the next one. The callback runs when the
     * ad closes, or at once when no interstitial is loaded.
     */
    fun showInterstitial(activity: Activity, callback: () -> Unit) {
        val ad = interstitial
        if (ad == null) {
            callback()
            return
        }
        // Each loaded interstitial is shown only once.
        interstitial = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                callback()
            }
        })
        ad.show(activity)
        loadInterstitial(activity)
    }
}
