package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (stubs/): callbacks of an interstitial. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
