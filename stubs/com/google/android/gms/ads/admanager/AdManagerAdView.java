// Plain stand-in for the Google Mobile Ads SDK: a banner view that shows nothing and only keeps
// the last request passed to loadAd; no ads are fetched or shown.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdManagerAdView extends View {
    private AdManagerAdRequest lastAdRequest;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the request; nothing is fetched and the view stays empty. */
    public void loadAd(AdManagerAdRequest adRequest) {
        // Unlike the SDK, no check that the ad size and ad unit id are set.
        lastAdRequest = adRequest;
    }
}
