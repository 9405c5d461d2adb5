// Plain stand-in for the Google Mobile Ads SDK: initialize only reports completion; nothing is
// contacted, no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {}

    /** Reports completion to the listener at once, on the calling thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The SDK reports later, with a status per adapter; this status is empty.
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
