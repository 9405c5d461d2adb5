// Plain stand-in for the Google Mobile Ads SDK: an empty initialization result; no ads are
// fetched or shown.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
