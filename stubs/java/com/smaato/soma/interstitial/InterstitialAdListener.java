package com.smaato.soma.interstitial;

/** Stand-in for Smaato's InterstitialAdListener (stubs/). */
public interface InterstitialAdListener {
    void onReadyToShow();

    void onFailedToLoadAd();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();
}
