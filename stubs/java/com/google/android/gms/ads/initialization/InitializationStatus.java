package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the status that initialize
 * reports, with nothing in it.
 */
public interface InitializationStatus {
}
