// Plain stand-in for the Google Mobile Ads SDK: the full-screen ad callback; no ads are fetched
// or shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** Called when a shown full-screen ad closes. Does nothing unless overridden. */
    public void onAdDismissedFullScreenContent() {
    }
}
