package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: told when an interstitial ad closes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
