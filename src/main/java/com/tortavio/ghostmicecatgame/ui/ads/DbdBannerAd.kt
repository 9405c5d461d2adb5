package com.tortavio.ghostmicecatgame.ui.ads

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class DbdBannerAd(private val npa: Boolean) {

    fun showAd(adView: AdManagerAdView) {
        adView.loadAd(buildAdRequest(npa))
    }
}

/**
 * Builds the request shared by the banner and the interstitial. When npa is true the request
 * carries the network extras "npa"="1", which marks it as non-personalised.
 */
internal fun buildAdRequest(npa: Boolean): AdManagerAdRequest {
    val builder = AdManagerAdRequest.Builder()
    if (npa) {
        val extras = Bundle()
        extras.putString("npa", "1")
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
    return builder.build()
}
