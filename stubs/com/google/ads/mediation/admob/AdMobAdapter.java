// Plain stand-in for the Google Mobile Ads SDK: only a key for an ad request's network extras
// bundle (where "npa"="1" marks a non-personalised request); no ads are fetched or shown.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
